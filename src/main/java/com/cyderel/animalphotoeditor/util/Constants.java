package com.cyderel.animalphotoeditor.util;

/**
 * Only the folder's name; the save path puts it under external storage.
 */
public class Constants {
    /** Folder under external storage where the editor saves its pictures. */
    public static final String folderName = "PhotoEditor";
}
