/*
 * Turns a list of drawable resource IDs into thumbnail cells. The count is the list's size,
 * getItem returns the boxed ID, and getView inflates one cell and sets that resource on its image.
 * Subclasses only choose which list to pass in.
 */
package com.cyderel.animalphotoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyderel.animalphotoeditor.R;

import java.util.ArrayList;

/**
 * Shows each drawable of a list as a thumbnail; the editor's effect strip, and the base of the
 * sticker and frame adapters.
 */
public class EffectAdapter extends BaseAdapter {
    /**
     * Kept as passed in, not copied, so the adapter and the caller share one list.
     */
    private final ArrayList<Integer> drawables;
    private final LayoutInflater inflater;

    public EffectAdapter(Context context, ArrayList<Integer> drawables) {
        this.drawables = drawables;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is assumed to come from the same layout, so its image view is looked up
        // again and only the resource is replaced.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.adaptercustom, parent, false);
        ImageView image = (ImageView) view.findViewById(R.id.android_gridview_image);
        image.setImageResource(drawables.get(position));
        return view;
    }
}
