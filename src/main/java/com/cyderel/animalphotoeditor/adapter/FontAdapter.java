/*
 * Loads every typeface from the app's assets once, in the constructor, keeping the order of the
 * paths. Each position then gets a TextView with the same white, centred sample word in that
 * typeface. getItem returns the Typeface itself.
 */
package com.cyderel.animalphotoeditor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * A text sample in each font of the given asset paths, in the same order.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final Typeface[] typefaces;

    public FontAdapter(Context context, String[] fontPath) {
        this.context = context;
        typefaces = new Typeface[fontPath.length];
        for (int i = 0; i < fontPath.length; i++) {
            // Each path is loaded once here, so getView never reads the assets again while the
            // list scrolls.
            typefaces[i] = Typeface.createFromAsset(context.getAssets(), fontPath[i]);
        }
    }

    @Override
    public int getCount() {
        return typefaces.length;
    }

    @Override
    public Object getItem(int position) {
        return typefaces[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every view this adapter returns is a TextView. A reused view has
        // all of its attributes set again, so no earlier position's style is left on it.
        TextView sample = convertView != null ? (TextView) convertView : new TextView(context);
        sample.setText("Text");
        sample.setTextSize(22);
        sample.setTextColor(Color.WHITE);
        sample.setGravity(Gravity.CENTER);
        sample.setPadding(8, 16, 8, 16);
        sample.setTypeface(typefaces[position]);
        return sample;
    }
}
