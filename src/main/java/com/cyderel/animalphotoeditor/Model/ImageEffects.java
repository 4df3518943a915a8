package com.cyderel.animalphotoeditor.Model;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's 19 colour effects, each a colour matrix set as the photo's colour filter. A new
 * effect replaces the one before it.
 */
public class ImageEffects {

    /**
     * Every effect goes through here, and a view holds one colour filter, so each effect replaces
     * the last rather than adding to it.
     */
    private static void apply(ImageView view, ColorMatrix matrix) {
        view.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    /** Multiplies R, G and B by the given factors and adds the given offsets. */
    private static void scale(ImageView view, float r, float g, float b, float offset) {
        // Each row is one output channel (R, G, B, A): four input factors, then an offset in
        // 0..255 units. Alpha passes through unchanged. For the negative, -1 and 255 map 0 to 255
        // and 255 to 0.
        apply(view, new ColorMatrix(new float[]{
                r, 0, 0, 0, offset,
                0, g, 0, 0, offset,
                0, 0, b, 0, offset,
                0, 0, 0, 1, 0}));
    }

    private static void saturation(ImageView view, float saturation) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        apply(view, matrix);
    }

    /** Grey, then tinted by the given R, G and B factors. */
    private static void tintedGrey(ImageView view, float r, float g, float b) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 first makes the three channels one grey. postConcat then applies the tint
        // after it, so the tint scales that grey.
        matrix.setSaturation(0);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(r, g, b, 1);
        matrix.postConcat(tint);
        apply(view, matrix);
    }

    /** Each output channel R, G, B takes the input channel of the given index (0 red, 1 green, 2 blue). */
    private static void channels(ImageView view, int red, int green, int blue) {
        // Row i starts at index 5 * i, and the column within it picks the input channel.
        float[] matrix = new float[20];
        matrix[red] = 1;
        matrix[5 + green] = 1;
        matrix[10 + blue] = 1;
        // Index 18 is alpha's own factor; at 0 every pixel would come out fully transparent.
        matrix[18] = 1;
        apply(view, new ColorMatrix(matrix));
    }

    /** Grey. */
    public static void applyEffect1(ImageView view) {
        saturation(view, 0);
    }

    /** Sepia. */
    public static void applyEffect2(ImageView view) {
        tintedGrey(view, 1.0f, 0.85f, 0.65f);
    }

    /** Negative. */
    public static void applyEffect3(ImageView view) {
        scale(view, -1, -1, -1, 255);
    }

    /** Warm. */
    public static void applyEffect4(ImageView view) {
        // Channels clip at 255, so a red above about 212 (255 / 1.2) comes out at full red.
        scale(view, 1.2f, 1.0f, 0.8f, 0);
    }

    /** Cool. */
    public static void applyEffect5(ImageView view) {
        scale(view, 0.8f, 1.0f, 1.2f, 0);
    }

    /** Vivid. */
    public static void applyEffect6(ImageView view) {
        saturation(view, 2);
    }

    /** Muted. */
    public static void applyEffect7(ImageView view) {
        saturation(view, 0.4f);
    }

    /** High contrast. */
    public static void applyEffect8(ImageView view) {
        // Stretches about mid-grey: 127 stays near 127 (127 * 1.6 - 76 = 127.2). Values under
        // about 48 clip to 0, and over about 207 to 255.
        scale(view, 1.6f, 1.6f, 1.6f, -76);
    }

    /** Faded. */
    public static void applyEffect9(ImageView view) {
        // Squeezes the range towards grey: 0 becomes 60, and 255 becomes 213 (153 + 60).
        scale(view, 0.6f, 0.6f, 0.6f, 60);
    }

    /** Red tint. */
    public static void applyEffect10(ImageView view) {
        scale(view, 1.0f, 0.6f, 0.6f, 0);
    }

    /** Green tint. */
    public static void applyEffect11(ImageView view) {
        scale(view, 0.6f, 1.0f, 0.6f, 0);
    }

    /** Blue tint. */
    public static void applyEffect12(ImageView view) {
        scale(view, 0.6f, 0.6f, 1.0f, 0);
    }

    /** Red and blue swapped. */
    public static void applyEffect13(ImageView view) {
        channels(view, 2, 1, 0);
    }

    /** Cyanotype. */
    public static void applyEffect14(ImageView view) {
        tintedGrey(view, 0.6f, 0.85f, 1.0f);
    }

    /** Hue turned a third of the way round: red to green, green to blue, blue to red. */
    public static void applyEffect15(ImageView view) {
        channels(view, 2, 0, 1);
    }

    /** Hue turned two thirds of the way round. */
    public static void applyEffect16(ImageView view) {
        channels(view, 1, 2, 0);
    }

    /** Purple tint. */
    public static void applyEffect17(ImageView view) {
        scale(view, 0.9f, 0.6f, 1.0f, 0);
    }

    /** Night: dark and blue. */
    public static void applyEffect18(ImageView view) {
        scale(view, 0.4f, 0.5f, 0.8f, 0);
    }

    /** Golden. */
    public static void applyEffect19(ImageView view) {
        tintedGrey(view, 1.0f, 0.85f, 0.3f);
    }
}
