package com.cyderel.animalphotoeditor.Model;

/**
 * One frame of the editor's frame list: the drawable drawn over the photo.
 */
public class FrameItem {
    /**
     * A drawable resource id; FrameAdapter shows it as the thumbnail.
     */
    private final int frameRes;

    public FrameItem(int frameRes) {
        this.frameRes = frameRes;
    }

    public int getFrameRes() {
        return frameRes;
    }
}
