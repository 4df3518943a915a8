package com.cyderel.animalphotoeditor.touch;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pans the photo with one finger and pinch-zooms it with two, through the image matrix. The first
 * touch takes over the matrix the scale type gave, so the photo does not jump.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * Kept here and copied into the view after each move. The fields hold one view's gesture, so
     * each ImageView needs its own listener.
     */
    private final Matrix matrix = new Matrix();
    private float lastX;
    private float lastY;
    private float lastSpacing;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    // Starting from the current image matrix keeps the photo where the old scale
                    // type had drawn it.
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Taken when the second finger lands, so the first two-finger move compares
                // against this spacing.
                lastSpacing = spacing(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on panning from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stays);
                lastY = event.getY(stays);
                // Returns before the shared update at the end, which would record the first finger
                // even when it is the one lifted.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float spacing = spacing(event);
                    // For example, fingers moving from 100 to 200 px apart give scale 2 about
                    // their midpoint.
                    float scale = spacing / lastSpacing;
                    matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpacing = spacing;
                } else {
                    // One finger: moves the photo by how far it went since the last event.
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                view.setImageMatrix(matrix);
                break;
        }
        // Every event, including the down, records the first finger, so a pan's first move
        // measures from where it touched.
        lastX = event.getX();
        lastY = event.getY();
        // Not consumed: the photo's own click handling still sees the touch.
        return false;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
