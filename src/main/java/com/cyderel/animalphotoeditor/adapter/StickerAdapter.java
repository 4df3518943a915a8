package com.cyderel.animalphotoeditor.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The sticker pictures of the editor's sticker dialog.
 */
public class StickerAdapter extends EffectAdapter {
    /**
     * Adds nothing to EffectAdapter: each cell is one sticker drawable's thumbnail.
     */
    public StickerAdapter(Context context, ArrayList<Integer> drawables) {
        super(context, drawables);
    }
}
