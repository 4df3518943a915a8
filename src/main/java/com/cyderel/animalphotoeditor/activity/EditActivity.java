/*
 * Runs the photo editing screen: a photo picked from the gallery sits under a chosen frame inside
 * canvasLayout, and the user can lay image stickers and rendered text stickers over it, apply a
 * color effect or a brightness shift to the photo, and save the composite as a JPEG. onCreate
 * finds the views and wires every button. The frame list, effect list and brightness bar take
 * turns inside bottomPanel, and each has its own boolean flag that decides whether a tap shows or
 * hides it. Stickers and text stickers are added to canvasLayout and kept in overlays, while
 * activeSticker and activeText hold the one of each kind in edit mode. Saving first clears edit
 * mode, then draws canvasLayout into resultBitmap, writes it to external storage, opens
 * ShareActivity and shows an interstitial ad that onResume loaded.
 */
package com.cyderel.animalphotoeditor.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.cyderel.animalphotoeditor.Model.FrameItem;
import com.cyderel.animalphotoeditor.Model.ImageEffects;
import com.cyderel.animalphotoeditor.R;
import com.cyderel.animalphotoeditor.adapter.EffectAdapter;
import com.cyderel.animalphotoeditor.adapter.FontAdapter;
import com.cyderel.animalphotoeditor.adapter.FrameAdapter;
import com.cyderel.animalphotoeditor.adapter.StickerAdapter;
import com.cyderel.animalphotoeditor.touch.ImageTouchListener;
import com.cyderel.animalphotoeditor.util.Constants;
import com.cyderel.animalphotoeditor.view.HorizontalListView;
import com.cyderel.animalphotoeditor.view.StickerView;
import com.cyderel.animalphotoeditor.view.TextStickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Editor state lives mostly in instance fields. The static fields keep their values across
 * instances, and every onCreate reassigns canvasLayout.
 */
public class EditActivity extends AppCompatActivity {

    /**
     * Frame drawn over the photo. It starts with the frame passed in by position, and the frame
     * list replaces it.
     */
    private ImageView frameImage;
    LinearLayout stickerButton;
    LinearLayout effectButton;
    LinearLayout frameButton;
    LinearLayout brightnessButton;
    LinearLayout bottomPanel;
    private HorizontalListView stickerList;
    private HorizontalListView effectList;
    private ImageView photoView;
    /**
     * Container for the photo, the frame and every overlay. captureDrawing draws this layout into
     * the saved bitmap.
     */
    public static FrameLayout canvasLayout;
    /**
     * Holds the last composite built by the save button. Being static, it stays reachable after
     * this activity is gone.
     */
    public static Bitmap resultBitmap = null;
    private LinearLayout galleryButton;
    private SeekBar brightnessBar;
    /**
     * One FrameItem for each entry of ImageGrid.images, built in onCreate, so the frame list shows
     * the same frames as ImageGrid.
     */
    private ArrayList<FrameItem> stickerModels = new ArrayList<FrameItem>();
    /**
     * True while the frame list is hidden. Only toggleListPanel reads and flips it.
     */
    private boolean frameListHidden = true;
    /**
     * Reassigned on every captureView call. The text sticker bitmap comes from here.
     */
    public static Bitmap captureBitmap;
    public static Canvas captureCanvas;
    /**
     * Latest rendered text, after cropping, that is handed to a new TextStickerView.
     */
    public static Bitmap textBitmap;
    /**
     * Sticker drawables in grid order. A grid position indexes this list directly.
     */
    private ArrayList<Integer> stickerResIds = new ArrayList<Integer>();
    private ImageView saveButton;
    private int selectedStickerRes;
    /**
     * Text sticker currently in edit mode, or null before the first one is added.
     */
    private TextStickerView activeText;
    /**
     * Image sticker currently in edit mode, or null before the first one is added.
     */
    private StickerView activeSticker;
    LinearLayout textButton;

    InputMethodManager mgr;
    /**
     * Request code for the gallery pick. No code in this class assigns it, so it keeps the int
     * default of 0.
     */
    private int pickRequestCode;
    private Dialog textDialog;
    EditText edittext;
    ImageView keyboardButton;
    ImageView fontstyleButton;
    ImageView gravityButton;
    ImageView colorButton;
    ImageView doneButton;

    private LinearLayout fontListLayout;
    GridView gridView;
    /**
     * Typeface picked in the text dialog. It is a field, so a font chosen in one dialog still
     * applies in the next one, and it is null until a font is picked.
     */
    private Typeface currentTypeFace;
    /**
     * Asset file names for the font grid. FontAdapter positions index this array, and the names
     * are passed to createFromAsset exactly as written, including the upper-case extensions.
     */
    String[] fontPath = {"font1.ttf", "font2.ttf", "font3.ttf", "font4.TTF",
            "font5.ttf", "font6.TTF", "font9.ttf", "font11.ttf",
            "font12.ttf", "font14.TTF", "font16.TTF", "font17.ttf", "font20.ttf",
    };
    GridView colorGrid;
    /**
     * Text color for new text stickers. It starts as white and, like the typeface, carries over
     * between dialogs.
     */
    private int textColor = Color.WHITE;
    LinearLayout colorListLayout;
    LinearLayout linear;
    /**
     * Image and text stickers in stacking order, last is top. Items are appended when added,
     * removed on delete, and moved to the end by onTop.
     */
    private ArrayList<View> overlays = new ArrayList<View>();
    private InterstitialAd interstitialAd;
    /**
     * Absolute path of the most recent save target.
     */
    public static String savedPath;
    /**
     * Cycle position of the gravity button: 0, 1 or 2. It survives between text dialogs.
     */
    private int gravityState = 0;
    /**
     * Show/hide flags for the effect list and the brightness bar. Each button reads and writes
     * only its own flag.
     */
    boolean effectListHidden = true;
    private boolean brightnessBarHidden = true;

    /**
     * Alpha is fixed at 255, so every color built here is fully opaque.
     */
    public static int hsvToColor(float hue, float saturation, float value) {
        return Color.HSVToColor(255, new float[]{hue, saturation, value});
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap and also stores that bitmap and its canvas in
     * the static fields. Bitmap.createBitmap throws if the width or height used is zero.
     */
    public static Bitmap captureView(View view) {

        // A view that was never measured, such as the unattached ImageView from the text dialog,
        // is measured, laid out at the origin at its measured size, and then drawn.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(captureCanvas);
            return captureBitmap;
        } else {

            // A view that has already been measured is drawn at its current size, and its position
            // is kept.
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            captureCanvas = new Canvas(captureBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(captureCanvas);
            return captureBitmap;
        }
    }

    // Shifts the R, G and B channels by (i - 255).
    private void setImageBrightness(ImageView imv, int i) {
        // Identity 4x5 color matrix in row-major order: rows for R, G, B and A, and a fifth column
        // holding an additive offset. Indices 4, 9 and 14 are the offsets for R, G and B, and the
        // alpha row stays at identity.
        float[] mood = new float[]{1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F};
        // The seek bar passes progress + 100, so the offset is progress - 155. For example,
        // progress 155 leaves colors unchanged, and progress 100 gives -55, which turns a red
        // value of 200 into 145.
        int offset = i - 255;
        mood[4] = offset;
        mood[9] = offset;
        mood[14] = offset;
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(mood);
        imv.setColorFilter(filter);
    }

    /**
     * Keeps at most one text sticker in edit mode by turning off the previous one before turning
     * on the new one. The argument must not be null.
     */
    private void setActiveText(TextStickerView textView) {
        if (this.activeText != null) {
            this.activeText.setInEdit(false);
        }

        this.activeText = textView;
        textView.setInEdit(true);
    }

    /**
     * Same single-selection rule as setActiveText, applied to image stickers.
     */
    private void setActiveSticker(StickerView sticker) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }

        this.activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Writes the bitmap as a JPEG into Constants.folderName under the external storage root. It
     * returns true on success and false if the write throws.
     */
    private boolean saveBitmap(Bitmap bitmap) {
        File storageDir = Environment.getExternalStorageDirectory();
        File folder = new File(storageDir.getAbsolutePath() + "/" + Constants.folderName);
        // mkdirs creates the folder and any missing parents. Its result is not checked, so a
        // missing folder only shows up as a write failure below.
        folder.mkdirs();
        // File names use the time to the second, so two saves within the same second use the same
        // name, and FileOutputStream replaces the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = dateFormat.format(new Date()).concat(".jpg");
        File file = new File(folder, fileName);
        file.renameTo(file);
        String cacheUri = "file://" + storageDir.getAbsolutePath() + "/" + Constants.folderName + "/" + fileName;
        // savedPath is set before the write, so it holds the new path even when the write fails.
        savedPath = storageDir.getAbsolutePath() + "/" + Constants.folderName + "/" + fileName;
        Log.d("cache uri=", cacheUri);
        // Asks the media scanner to index the path so that gallery apps can list it. The
        // completion callback does nothing.
        MediaScannerConnection.scanFile(this, new String[]{savedPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                }
        );

        // A write failure is printed and returns false, so the caller does not go on to
        // ShareActivity. The stream is closed in either case.
        try (OutputStream stream = new FileOutputStream(file)) {
            // Quality 100 is the least lossy JPEG setting. JPEG keeps no alpha channel, so
            // transparent areas of the composite are not kept as transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds the text color palette in a fixed order, and the color grid shows it in that order.
     * Each hue loop runs from 0 to 360 in steps of 20, so it has 19 hues.
     */
    public static ArrayList buildColorList() {
        ArrayList list = new ArrayList();

        int i;
        // 19 fully saturated, full-value colors.
        for (i = 0; i <= 360; i += 20)
            list.add(Integer.valueOf(hsvToColor(i, 1.0F, 1.0F)));

        // 57 tints: the same 19 hues at saturation 0.25, 0.5 and 0.75, grouped per hue.
        for (i = 0; i <= 360; i += 20) {
            list.add(Integer.valueOf(hsvToColor(i, 0.25F, 1.0F)));
            list.add(Integer.valueOf(hsvToColor(i, 0.5F, 1.0F)));
            list.add(Integer.valueOf(hsvToColor(i, 0.75F, 1.0F)));
        }

        // 38 shades: each hue at value 0.5 and then 0.75.
        for (i = 0; i <= 360; i += 20) {
            list.add(Integer.valueOf(hsvToColor(i, 1.0F, 0.5F)));
            list.add(Integer.valueOf(hsvToColor(i, 1.0F, 0.75F)));
        }

        // Grays with zero hue and saturation, running from black upward in float steps of 0.1.
        for (float value = 0.0F; value <= 1.0F; value += 0.1F)
            list.add(Integer.valueOf(hsvToColor(0.0F, 0.0F, value)));

        return list;
    }

    /**
     * Creates a new interstitial for the placement id in the fb_interstitial string and starts
     * loading it. Every listener callback is empty, so the only way to learn that loading finished
     * is isAdLoaded in showInterstitialAd.
     */
    private void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this, this.getResources().getString(R.string.fb_interstitial));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }

            public void onError(Ad ad, AdError error) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // loadAd runs in the background, so the ad may still be loading when the user saves.
        this.interstitialAd.loadAd();
    }

    private void showInterstitialAd() {
        // The interstitial is shown only when the ad object exists and its ad has loaded.
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.show();
        }

    }

    /**
     * Opens the system image picker. The chosen image comes back through onActivityResult.
     */
    private void pickImage() {
        this.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.pickRequestCode);
    }

    /**
     * Draws canvasLayout, with the photo, frame and overlays, into a new bitmap the size of the
     * layout. drawColor fills it with transparent pixels first.
     */
    private Bitmap captureDrawing() {
        // The bitmap takes the current width and height of canvasLayout, so the layout must have
        // been laid out before this is called.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(canvasLayout.getWidth(), EditActivity.canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setBitmap(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        // This second Canvas wraps the same bitmap that was cleared above, so the layout is drawn
        // onto those pixels.
        canvasLayout.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Adds the 27 sticker drawables in order. It is called once from onCreate, and another call
     * would append duplicates.
     */
    private void loadStickers() {
        this.stickerResIds.add(Integer.valueOf(R.drawable.s1));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s2));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s3));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s4));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s5));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s6));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s7));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s8));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s9));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s10));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s11));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s12));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s13));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s14));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s15));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s16));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s17));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s18));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s19));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s20));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s21));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s22));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s23));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s24));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s25));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s26));
        this.stickerResIds.add(Integer.valueOf(R.drawable.s27));
    }

    // Crops the bitmap to the bounding box of its non-transparent pixels; null if there are none.
    Bitmap cropToContent(Bitmap bitmap) {
        // Bounds start inverted, with left and top at the far edge and right and bottom at -1, so
        // the first visible pixel sets all four of them.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int top = height;
        int left = width;
        int right = -1;
        int bottom = -1;

        for (int y = 0; y < bitmap.getHeight(); ++y) {
            for (int x = 0; x < bitmap.getWidth(); ++x) {
                // The shift runs before the mask, so this is bits 24 to 31 of the ARGB pixel,
                // which is alpha in the range 0 to 255.
                int alpha = bitmap.getPixel(x, y) >> 24 & 255;
                if (alpha > 0) {
                    if (x < left) {
                        left = x;
                    }

                    if (x > right) {
                        right = x;
                    }

                    if (y < top) {
                        top = y;
                    }

                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        // For example, if the only visible pixels in a 10x10 bitmap are at x 3 to 5 on row 2, this
        // returns the 3x1 region starting at (3, 2). If no pixel is visible, right stays below
        // left and null is returned.
        return right >= left && bottom >= top ? Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1) : null;
    }


    /**
     * Fills the effect strip with 19 identical thumbnails. Tapping position p, from 0 to 18,
     * applies ImageEffects effect p + 1 to photoView.
     */
    public void setupEffectList() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        list.add(Integer.valueOf(R.drawable.flower));
        EditActivity.this.effectList.setAdapter(new EffectAdapter(this, list));
        EditActivity.this.effectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each position matches at most one branch. Because the effect changes photoView
            // itself, it is part of the composite that the save button captures.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    ImageEffects.applyEffect1(photoView);
                }
                if(position == 1){
                    ImageEffects.applyEffect2(photoView);
                }
                if(position == 2){
                    ImageEffects.applyEffect3(photoView);
                }
                if(position == 3){
                    ImageEffects.applyEffect4(photoView);
                }
                if(position == 4){
                    ImageEffects.applyEffect5(photoView);
                }
                if(position == 5){
                    ImageEffects.applyEffect6(photoView);
                }
                if(position == 6){
                    ImageEffects.applyEffect7(photoView);
                }
                if(position == 7){
                    ImageEffects.applyEffect8(photoView);
                }
                if(position == 8){
                    ImageEffects.applyEffect9(photoView);
                }
                if(position == 9){
                    ImageEffects.applyEffect10(photoView);
                }
                if(position == 10){
                    ImageEffects.applyEffect11(photoView);
                }
                if(position == 11){
                    ImageEffects.applyEffect12(photoView);
                }
                if(position == 12){
                    ImageEffects.applyEffect13(photoView);
                }
                if(position == 13){
                    ImageEffects.applyEffect14(photoView);
                }
                if(position == 14){
                    ImageEffects.applyEffect15(photoView);
                }
                if(position == 15){
                    ImageEffects.applyEffect16(photoView);
                }
                if(position == 16){
                    ImageEffects.applyEffect17(photoView);
                }
                if(position == 17){
                    ImageEffects.applyEffect18(photoView);
                }
                if(position == 18){
                    ImageEffects.applyEffect19(photoView);
                }
            }
        });
    }

    /**
     * Builds and shows a new full-screen dialog for entering text, with keyboard, font, color and
     * alignment controls. Done turns the text into a TextStickerView on canvasLayout. bottomPanel
     * is hidden first, and each call replaces textDialog and the view fields that belong to the
     * dialog.
     */
    public void showTextDialog() {
        bottomPanel.setVisibility(View.GONE);
        this.textDialog = new Dialog(this);
        // The feature must be requested before setContentView.
        this.textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.textDialog.setContentView(R.layout.activity_text);
        // A fully transparent window, so only the layout's own background shows.
        this.textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.mgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        // This opens the keyboard as soon as the dialog is built.
        this.mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // A TextView that is not added to any layout in this method. It mirrors the font, color
        // and gravity changes made to edittext.
        final TextView edittext2 = new TextView(this);
        this.edittext = (EditText) this.textDialog.findViewById(R.id.edittext);
        this.edittext.requestFocus();
        this.fontListLayout = (LinearLayout) this.textDialog.findViewById(R.id.lyfontlist);
        this.fontListLayout.setVisibility(View.GONE);
        this.gridView = (GridView) this.textDialog.findViewById(R.id.gvfontlist);
        // FontAdapter receives the same fontPath array, so a grid position maps straight to a font
        // file.
        this.gridView.setAdapter(new FontAdapter(this, this.fontPath));
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the font from the app's assets. The result is also stored in
                // currentTypeFace so that the done button can apply it to the rendered text.
                EditActivity.this.currentTypeFace = Typeface.createFromAsset(EditActivity.this.getAssets(), EditActivity.this.fontPath[position]);
                EditActivity.this.edittext.setTypeface(EditActivity.this.currentTypeFace);
                edittext2.setTypeface(EditActivity.this.currentTypeFace);
            }
        });
        this.colorListLayout = (LinearLayout) this.textDialog.findViewById(R.id.lycolorlist);
        this.colorListLayout.setVisibility(View.GONE);
        this.colorGrid = (GridView) this.textDialog.findViewById(R.id.gvcolorlist);
        // The palette is final so that the adapter's getView and the click listener below read the
        // same list.
        final ArrayList<Integer> cols = buildColorList();
        ArrayAdapter<Integer> adp = new ArrayAdapter<Integer>(this.getApplicationContext(), android.R.layout.simple_list_item_1, cols) {
            // Reuses the built-in one-line item as a plain color swatch: empty text, the palette
            // color as background, and a fixed 80 by 80 pixel cell.
            public View getView(int pos, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(pos, convertView, parent);
                textView.setBackgroundColor(cols.get(pos));
                textView.setText("");
                textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) textView.getLayoutParams();
                params.width = 80;
                params.height = 80;
                textView.setLayoutParams(params);
                textView.requestLayout();
                return textView;
            }
        };

        this.colorGrid.setAdapter(adp);
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds Integers from buildColorList, so the item is unboxed into a
                // color int.
                EditActivity.this.textColor = (Integer) parent.getItemAtPosition(position);
                EditActivity.this.edittext.setTextColor(EditActivity.this.textColor);
                edittext2.setTextColor(EditActivity.this.textColor);
            }
        });
        this.keyboardButton = (ImageView) this.textDialog.findViewById(R.id.iv_keyboard);
        // The keyboard, font list and color list take turns. This button brings back the keyboard
        // and closes both lists.
        this.keyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) EditActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(EditActivity.this.edittext, InputMethodManager.SHOW_FORCED);
                EditActivity.this.fontListLayout.setVisibility(View.GONE);
                EditActivity.this.colorListLayout.setVisibility(View.GONE);
            }
        });
        this.fontstyleButton = (ImageView) this.textDialog.findViewById(R.id.iv_fontstyle);
        // Opens the font list, closes the color list, and hides the keyboard so that the list has
        // room.
        this.fontstyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.fontListLayout.setVisibility(View.VISIBLE);
                EditActivity.this.colorListLayout.setVisibility(View.GONE);
                InputMethodManager inputManager = (InputMethodManager) EditActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(EditActivity.this.edittext.getWindowToken(), 0);
            }
        });
        this.colorButton = (ImageView) this.textDialog.findViewById(R.id.iv_color);
        // Opens the color list, closes the font list, and hides the keyboard.
        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager) EditActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(EditActivity.this.edittext.getWindowToken(), 0);
                EditActivity.this.colorListLayout.setVisibility(View.VISIBLE);
                EditActivity.this.fontListLayout.setVisibility(View.GONE);
            }
        });
        this.gravityButton = (ImageView) this.textDialog.findViewById(R.id.iv_gravity);
        this.gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gravity button cycles through three states: 0 to right, 1 to left, then 2
                // back to center. The icon shown is the alignment that the next state
                // will produce.
                if (EditActivity.this.gravityState == 0) {
                    EditActivity.this.gravityState = 1;
                    gravityButton.setImageDrawable(EditActivity.this.getResources().getDrawable(R.drawable.alignright));
                    edittext.setGravity(Gravity.RIGHT);
                    edittext2.setGravity(Gravity.RIGHT);
                } else if (EditActivity.this.gravityState == 1) {
                    gravityButton.setImageDrawable(EditActivity.this.getResources().getDrawable(R.drawable.alignleft));
                    edittext.setGravity(Gravity.LEFT);
                    edittext2.setGravity(Gravity.LEFT);
                    EditActivity.this.gravityState = 2;
                } else if (EditActivity.this.gravityState == 2) {
                    EditActivity.this.gravityState = 0;
                    gravityButton.setImageDrawable(EditActivity.this.getResources().getDrawable(R.drawable.aligncenter));
                    edittext.setGravity(Gravity.CENTER);
                    edittext2.setGravity(Gravity.CENTER);
                }
            }
        });
        this.doneButton = (ImageView) this.textDialog.findViewById(R.id.iv_done);
        // txtvw is the dialog view that renders the final text, and its drawing cache supplies the
        // sticker image.
        final TextView txtvw = (TextView) this.textDialog.findViewById(R.id.txtEnteredText);
        txtvw.setDrawingCacheEnabled(true);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first whether or not the text is empty.
                EditActivity.this.mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                String textValue = EditActivity.this.edittext.getText().toString();
                // Empty input shows a toast and leaves the dialog open. The text is applied to
                // txtvw with the chosen font and color and is always centered, whatever the edit
                // field's gravity is.
                if (!textValue.isEmpty()) {
                    txtvw.setText(textValue);
                    txtvw.setTypeface(EditActivity.this.currentTypeFace);
                    txtvw.setTextColor(EditActivity.this.textColor);
                    txtvw.setGravity(Gravity.CENTER);
                    // The cached bitmap of txtvw is wrapped in an ImageView that is not attached.
                    // captureView then measures that view and redraws it into a separate bitmap.
                    ImageView imageView = new ImageView(EditActivity.this);
                    txtvw.buildDrawingCache();
                    imageView.setImageBitmap(txtvw.getDrawingCache());
                    EditActivity.textBitmap = EditActivity.captureView(imageView);
                    // The crop removes the transparent margin around the glyphs, so the sticker
                    // bitmap hugs the text.
                    EditActivity.textBitmap = EditActivity.this.cropToContent(EditActivity.textBitmap);
                    // captureView has already copied the cache pixels into its own bitmap, so
                    // turning the cache off here does not affect textBitmap.
                    txtvw.setDrawingCacheEnabled(false);
                    InputMethodManager inputManager = (InputMethodManager) EditActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(EditActivity.this.edittext.getWindowToken(), 0);
                    final TextStickerView sticker = new TextStickerView(EditActivity.this);
                    sticker.setBitmap(EditActivity.textBitmap);
                    // Centered and MATCH_PARENT in both directions, the text sticker spans the
                    // whole canvas.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    // The sticker view fills canvasLayout and is centered. Added last, it is drawn
                    // above the photo, the frame and the earlier overlays.
                    EditActivity.canvasLayout.addView(sticker, params);
                    EditActivity.this.overlays.add(sticker);
                    // setActiveText then turns off the previous text sticker, so only this one
                    // stays in edit mode.
                    sticker.setInEdit(true);
                    EditActivity.this.setActiveText(sticker);
                    sticker.setOperationListener(new TextStickerView.OperationListener() {
                        // Deleting removes the sticker from both the overlays list and the layout,
                        // so the next capture no longer draws it.
                        public void onDelete() {
                            EditActivity.this.overlays.remove(sticker);
                            EditActivity.canvasLayout.removeView(sticker);
                        }

                        // activeText was set when this sticker was added, so it is not null here.
                        public void onEdit(TextStickerView textView) {
                            EditActivity.this.activeText.setInEdit(false);
                            EditActivity.this.activeText = textView;
                            EditActivity.this.activeText.setInEdit(true);
                        }

                        // Moves the sticker to the end of overlays; the children of canvasLayout
                        // keep their order. Example: with [A, B, C], onTop(A) removes index 0,
                        // leaving [B, C], and appends A, giving [B, C, A]. A sticker that is
                        // already last is left in place.
                        public void onTop(TextStickerView textView) {
                            int index = EditActivity.this.overlays.indexOf(textView);
                            if (index != EditActivity.this.overlays.size() - 1) {
                                TextStickerView moved = (TextStickerView) EditActivity.this.overlays.remove(index);
                                EditActivity.this.overlays.add(EditActivity.this.overlays.size(), moved);
                            }
                        }
                    });
                    textDialog.dismiss();
                } else {
                    Toast.makeText(EditActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.textDialog.show();
        // Window attributes are set after show(). MATCH_PARENT makes the dialog fill the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = this.textDialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * Shows or hides the frame list in bottomPanel. Showing it hides the effect list and the
     * brightness bar, which share that panel.
     */
    public void toggleListPanel() {
        // While the frame list is hidden, this call shows the list, rebuilds its adapter and flips
        // the flag.
        if (this.frameListHidden) {
            this.effectList.setVisibility(View.GONE);
            this.brightnessBar.setVisibility(View.GONE);
            this.stickerList.setVisibility(View.VISIBLE);
            this.bottomPanel.setVisibility(View.VISIBLE);
            // A fresh adapter and click listener are set on each show.
            this.stickerList.setAdapter(new FrameAdapter(this, this.stickerModels));
            this.stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes stickerModels, which follows ImageGrid.images, so the
                    // chosen frame replaces the one drawn over the photo.
                    int frameRes = EditActivity.this.stickerModels.get(position).getFrameRes();
                    EditActivity.this.frameImage.setImageResource(frameRes);
                }
            });
            this.frameListHidden = false;
        } else {
            // Hiding closes the whole bottom panel along with the list.
            this.bottomPanel.setVisibility(View.GONE);
            this.stickerList.setVisibility(View.GONE);
            this.frameListHidden = true;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any successful result's data URI is loaded into the
        // photo.
        if (resultCode == RESULT_OK) {
            // setImageURI reads the image from the returned content URI and replaces the photo
            // under the frame.
            Uri uri = data.getData();
            this.photoView.setImageURI(uri);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * finish ends the activity, and the default back handling in super then runs.
     */
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    /**
     * Finds the views, shows the frame selected on the previous screen, fills the frame and
     * sticker data, and attaches every listener.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.edit_activity_main);
        this.frameImage = (ImageView) this.findViewById(R.id.frame);
        this.stickerButton = (LinearLayout) this.findViewById(R.id.sticker);
        this.effectButton = (LinearLayout) this.findViewById(R.id.img_effect);
        this.frameButton = (LinearLayout) this.findViewById(R.id.all_frame);
        this.brightnessButton = (LinearLayout) this.findViewById(R.id.brightness);
        this.saveButton = (ImageView) this.findViewById(R.id.save);
        this.galleryButton = (LinearLayout) this.findViewById(R.id.galary);
        this.brightnessBar = (SeekBar) this.findViewById(R.id.brightness_bar);
        this.stickerList = (HorizontalListView) this.findViewById(R.id.listview);
        this.effectList = (HorizontalListView) this.findViewById(R.id.effect_list);
        this.linear = (LinearLayout) this.findViewById(R.id.linear);
        this.photoView = (ImageView) this.findViewById(R.id.img_gallrey1);
        this.textButton = (LinearLayout) this.findViewById(R.id.text);
        this.bottomPanel =(LinearLayout) this.findViewById(R.id.linearLay);
        canvasLayout = (FrameLayout) this.findViewById(R.id.framelayout);
        photoView.setOnTouchListener(new ImageTouchListener());
        // The previous screen passes the frame index as the "position" extra. Without it, the
        // first frame is used. An index outside ImageGrid.images throws.
        int position = this.getIntent().getIntExtra("position", 0);
        frameImage.setImageResource(ImageGrid.images[position]);

        // The frame list is built from the same array that the starting frame came from, so both
        // show the same frames.
        for (int frameRes : ImageGrid.images) stickerModels.add(new FrameItem(frameRes));
        loadStickers();
        setupEffectList();
        // Below API 23, runtime permissions do not exist, and the picker opens right away.
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    EditActivity.this.pickImage();
                } else if (EditActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    EditActivity.this.pickImage();
                } else if (EditActivity.this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permission = {Manifest.permission.READ_EXTERNAL_STORAGE};
                    // If permission is missing, only the request is made here. The picker opens on
                    // a later tap once the permission is granted.
                    EditActivity.this.requestPermissions(permission, 1);
                }

            }
        });

        // Tapping the empty canvas takes both the current image sticker and the current text
        // sticker out of edit mode.
        canvasLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (EditActivity.this.activeSticker != null)
                    EditActivity.this.activeSticker.setInEdit(false);
                if (activeText != null) {
                    activeText.setInEdit(false);
                }
            }
        });

        // Tapping the photo has the same effect as tapping the empty canvas.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditActivity.this.activeSticker != null)
                    EditActivity.this.activeSticker.setInEdit(false);
                if (activeText != null) {
                    activeText.setInEdit(false);
                }
            }
        });

        // Opens a new sticker picker dialog each time, after hiding bottomPanel.
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EditActivity.this.bottomPanel.setVisibility(View.GONE);
                final Dialog frameDialog = new Dialog(EditActivity.this);
                frameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                frameDialog.setContentView(R.layout.frames);
                GridView sa = (GridView) frameDialog.findViewById(R.id.gridview);
                frameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                sa.setAdapter(new StickerAdapter(EditActivity.this, EditActivity.this.stickerResIds));
                sa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                        // Each pick creates a new StickerView. The delete, edit and top callbacks
                        // close over this view.
                        final StickerView sticker = new StickerView(EditActivity.this);
                        // The grid position indexes stickerResIds, which loadStickers filled in
                        // grid order.
                        EditActivity.this.selectedStickerRes = EditActivity.this.stickerResIds.get(itemPosition);
                        sticker.setImageResource(EditActivity.this.selectedStickerRes);
                        sticker.setOperationListener(new StickerView.OperationListener() {
                            // Removing from overlays and from the layout together keeps the list
                            // in step with what is drawn.
                            public void onDelete() {
                                EditActivity.this.overlays.remove(sticker);
                                EditActivity.canvasLayout.removeView(sticker);
                            }

                            public void onEdit(StickerView stickerView) {
                                if (EditActivity.this.activeSticker != null) {
                                    EditActivity.this.activeSticker.setInEdit(false);
                                }

                                EditActivity.this.activeSticker = stickerView;
                                EditActivity.this.activeSticker.setInEdit(true);
                            }

                            // Same move-to-end rule as the text sticker: only the order in
                            // overlays changes.
                            public void onTop(StickerView stickerView) {
                                int index = EditActivity.this.overlays.indexOf(stickerView);
                                if (index != EditActivity.this.overlays.size() - 1) {
                                    StickerView moved = (StickerView) EditActivity.this.overlays.remove(index);
                                    EditActivity.this.overlays.add(EditActivity.this.overlays.size(), moved);
                                }

                            }
                        });
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                        sticker.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.CENTER));
                        // addView uses the MATCH_PARENT params built above, so the sticker view
                        // spans the canvas and is centered.
                        EditActivity.canvasLayout.addView(sticker, params);
                        EditActivity.this.overlays.add(sticker);
                        // Turns off edit mode on the previous image sticker and makes this one
                        // active.
                        EditActivity.this.setActiveSticker(sticker);
                        frameDialog.dismiss();
                    }
                });
                frameDialog.show();
            }
        });

        this.canvasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EditActivity.this.activeSticker != null)
                    EditActivity.this.activeSticker.setInEdit(false);
                if (activeText != null) {
                    activeText.setInEdit(false);
                }
            }
        });

        // Shows or hides the effect strip. Like the other editing buttons, it needs a photo first.
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both overlays leave edit mode before the panel opens.
                if (EditActivity.this.photoView.getDrawable() != null) {
                    if (EditActivity.this.activeSticker != null)
                        EditActivity.this.activeSticker.setInEdit(false);
                    if (activeText != null) {
                        activeText.setInEdit(false);
                    }
                    EditActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                    EditActivity.this.brightnessBar.setVisibility(View.GONE);
                    EditActivity.this.stickerList.setVisibility(View.GONE);
                    EditActivity.this.effectList.setVisibility(View.VISIBLE);
                    // First tap, with the flag true, leaves the strip shown and sets the flag to
                    // false. The next tap hides the panel and the strip and sets the flag back to
                    // true.
                    if (effectListHidden) {
                        EditActivity.this.brightnessBar.setVisibility(View.GONE);
                        EditActivity.this.effectList.setVisibility(View.VISIBLE);
                        effectListHidden = false;
                    } else {
                        EditActivity.this.bottomPanel.setVisibility(View.GONE);
                        EditActivity.this.effectList.setVisibility(View.GONE);
                        effectListHidden = true;
                    }
                } else {
                    Toast.makeText(EditActivity.this, "Please Select Image first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Saves the composite only when a photo has been loaded.
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both overlays leave edit mode before the capture, so the saved image shows them
                // as they look when not being edited.
                if (EditActivity.this.photoView.getDrawable() != null) {
                    if (EditActivity.this.activeSticker != null)
                        EditActivity.this.activeSticker.setInEdit(false);
                    if (activeText != null) {
                        activeText.setInEdit(false);

                    }
                    EditActivity.this.bottomPanel.setVisibility(View.GONE);
                    // Draws canvasLayout, with the photo, the frame and all overlays, into a new
                    // bitmap kept in the static resultBitmap.
                    EditActivity.resultBitmap = EditActivity.this.captureDrawing();
                    // ShareActivity opens only after a successful write. A failed write shows a
                    // toast instead.
                    if (EditActivity.this.saveBitmap(EditActivity.resultBitmap))
                        EditActivity.this.startActivity(new Intent(EditActivity.this, ShareActivity.class));
                    else
                        Toast.makeText(EditActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                    // Runs after either outcome, and shows the ad only if it has already loaded.
                    EditActivity.this.showInterstitialAd();
                } else {
                    Toast.makeText(EditActivity.this, "Please Select Image first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Toggles the brightness bar using the same show-then-hide rule as the effect button,
        // driven by brightnessBarHidden.
        this.brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EditActivity.this.photoView.getDrawable() != null) {
                    EditActivity.this.bottomPanel.setVisibility(View.VISIBLE);
                    EditActivity.this.stickerList.setVisibility(View.GONE);
                    EditActivity.this.effectList.setVisibility(View.GONE);
                    if (EditActivity.this.brightnessBarHidden) {
                        EditActivity.this.brightnessBar.setVisibility(View.VISIBLE);
                        brightnessBarHidden = false;
                    } else {
                        EditActivity.this.bottomPanel.setVisibility(View.GONE);
                        EditActivity.this.brightnessBar.setVisibility(View.GONE);
                        brightnessBarHidden = true;
                    }
                } else {
                    Toast.makeText(EditActivity.this, "Please Select Image first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change rebuilds the filter from the progress alone, so the shifts
                // do not add up. For example, progress 155 gives 255, which is an offset of 0.
                EditActivity.this.setImageBrightness(EditActivity.this.photoView, progress + 100);
                EditActivity.this.brightnessBar.setVisibility(View.VISIBLE);
            }
        });

        // The frame button delegates to toggleListPanel, which holds its own show/hide flag.
        this.frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.toggleListPanel();
            }
        });

        // A new text dialog is built on each tap.
        this.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.showTextDialog();
            }
        });
    }

    /**
     * A fresh interstitial is created on every resume, including after returning from
     * ShareActivity, and it replaces the previous ad object.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.loadInterstitialAd();
    }

    /**
     * No menu items are handled here; every selection goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
