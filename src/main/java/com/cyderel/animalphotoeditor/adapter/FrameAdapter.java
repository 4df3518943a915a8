package com.cyderel.animalphotoeditor.adapter;

import android.content.Context;

import com.cyderel.animalphotoeditor.Model.FrameItem;

import java.util.ArrayList;

/**
 * The frames of the editor's frame list, in the order of the given items.
 */
public class FrameAdapter extends EffectAdapter {
    public FrameAdapter(Context context, ArrayList<FrameItem> frames) {
        super(context, frameDrawables(frames));
    }

    /**
     * Keeps each item's drawable id in order, so list position i shows frames.get(i).
     */
    private static ArrayList<Integer> frameDrawables(ArrayList<FrameItem> frames) {
        ArrayList<Integer> drawables = new ArrayList<Integer>();
        for (FrameItem frame : frames) {
            drawables.add(frame.getFrameRes());
        }
        return drawables;
    }
}
