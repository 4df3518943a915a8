/*
 * Shows a fixed set of 19 drawable images in a horizontal list and opens EditActivity for the
 * tapped one, passing its index as the position extra. A new interstitial ad is requested on each
 * resume, and a tap shows it right after starting the editor only if it has finished loading;
 * otherwise the tap only opens the editor. The inner adapter maps list positions straight to the
 * images array.
 */
package com.cyderel.animalphotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cyderel.animalphotoeditor.R;
import com.cyderel.animalphotoeditor.view.HorizontalListView;

public class ImageGrid extends AppCompatActivity {
    ImageView backButton;

    /**
     * Public and static; the position extra sent to EditActivity is an index into this array, and
     * the list shows the images in this order.
     */
    public static int[] images = new int[]{R.drawable.kishan1, R.drawable.kishan2, R.drawable.kishan3,
            R.drawable.kishan4, R.drawable.kishan5, R.drawable.kishan6,
            R.drawable.kishan7, R.drawable.kishan8, R.drawable.kishan9, R.drawable.kishan10,
            R.drawable.kishan11, R.drawable.kishan12, R.drawable.kishan13,
            R.drawable.kishan14, R.drawable.kishan15, R.drawable.kishan16, R.drawable.kishan17,
            R.drawable.kishan18, R.drawable.kishan19};

    private HorizontalListView gridView;
    public Context context = this;
    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on every resume replaces the previous ad object, so coming back from the editor
        // prepares a fresh ad for the next tap.
        loadInterstitialAd();
    }

    private void initViews() {
        gridView = (HorizontalListView) findViewById(R.id.grid_view);
        backButton = (ImageView) findViewById(R.id.ic_back);
        ImageAdapter adapter = new ImageAdapter(getApplicationContext(), images);
        gridView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ImageGrid.this, EditActivity.class);
                intent.putExtra("position", i);
                startActivity(intent);
                showInterstitialAd();
            }
        });
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        // Every callback is empty, so load failures are silent and isAdLoaded is the only
        // readiness check.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
            @Override
            public void onError(Ad ad, AdError error) {
            }
            @Override
            public void onAdLoaded(Ad ad) {
            }
            @Override
            public void onAdClicked(Ad ad) {
            }
            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // Shows nothing while the ad is still loading or has failed to load.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
            interstitialAd.show();
    }

    /**
     * Backs the list with the int array of drawable ids: getCount is its length and getView sets
     * images[i], so position i always shows images[i]. getItem and getItemId return fixed
     * placeholders, so callers must work from the position, as the tap handler does.
     */
    public class ImageAdapter extends BaseAdapter {
        int[] images;
        Context context;
        LayoutInflater inflater;

        public ImageAdapter(Context context, int[] images) {
            this.context = context;
            this.images = images;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A new row is inflated on every call and convertView is ignored, so no recycled row
            // can show a stale image.
            View v = inflater.inflate(R.layout.adaptercustom, null);
            ImageView icon = (ImageView) v.findViewById(R.id.android_gridview_image);
            icon.setImageResource(images[i]);
            return v;
        }
    }

}
