/*
 * Backs a list with three parallel lists owned by the caller. The names set the count, the links
 * are what getItem returns, and the icon URLs are fetched again on each bind. Each bind shows the
 * placeholder icon at once and starts a background thread. The thread downloads and decodes the
 * icon, then posts it back to the view's thread. There it is shown only if the cell still waits
 * for that same URL.
 */
package com.cyderel.animalphotoeditor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderel.animalphotoeditor.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The apps of the exit screen: each cell the app's icon, loaded from its URL off the UI thread,
 * and its name.
 */
public class AppListAdapter extends BaseAdapter {
    /**
     * Read at the same positions as the names, which set the count, so it must be at least as long
     * as they are. The same holds for the icon URLs.
     */
    private final ArrayList<String> links;
    private final ArrayList<String> iconUrls;
    private final ArrayList<String> names;
    private final LayoutInflater inflater;

    public AppListAdapter(Context context, ArrayList<String> links, ArrayList<String> iconUrls, ArrayList<String> names) {
        this.links = links;
        this.iconUrls = iconUrls;
        this.names = names;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so every field it shows is bound again below.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_app, parent, false);
        ((TextView) view.findViewById(R.id.app_name)).setText(names.get(position));
        final ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        final String url = iconUrls.get(position);
        icon.setImageResource(R.drawable.ic_app);
        // The tag tells a recycled cell's late answer from the one it now waits for.
        icon.setTag(url);
        // A thread starts on every bind, so a cell rebound while scrolling can have several
        // downloads running. The tag check below lets only the one for its current URL show.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on their own UI thread, so the bitmap is posted to
                    // the icon rather than set here.
                    icon.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null bitmap means the stream did not decode as an image. A
                            // different tag means the cell was rebound meanwhile. In either case
                            // the icon is left as it is.
                            if (bitmap != null && url.equals(icon.getTag())) {
                                icon.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // The placeholder icon stays.
                }
            }
        }).start();
        return view;
    }
}
