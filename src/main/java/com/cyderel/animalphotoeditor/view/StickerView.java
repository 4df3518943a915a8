/*
 * Holds one bitmap and one matrix. onLayout centres the bitmap on the first layout after
 * setBitmap. onDraw draws the bitmap through the matrix, and adds the border and handles in edit
 * mode. onTouchEvent picks a mode on ACTION_DOWN and changes the matrix on each move. The handle
 * positions come from mapping the bitmap's rectangle through the current matrix, so they follow
 * every move and scale. The listener hears when a move or scale starts and when a delete tap
 * completes. What edit mode and stacking mean is left to the listener.
 */
package com.cyderel.animalphotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture on the editor's canvas, drawn through a matrix and centred at first. In edit mode it
 * shows a border, a delete handle (top left) and a resize handle (bottom right): dragging the
 * picture moves it, dragging the resize handle scales it, tapping the delete handle deletes it.
 * Touches outside the picture and its handles are left to the views under it.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * Touch modes chosen on ACTION_DOWN. mode keeps its value until the next down, and 0 means
     * none has been chosen yet.
     */
    private static final int MOVE = 1;
    private static final int SCALE = 2;
    private static final int DELETE = 3;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 14 dp in pixels. Example: at density 2 the radius is 28 px and the stroke width 5.6 px.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    /**
     * False until a layout with a bitmap sets the centring translation. setBitmap clears it, so a
     * new picture is centred again and earlier moves and scales are dropped.
     */
    private boolean centred;
    private boolean inEdit;
    private int mode;
    private float lastX;
    private float lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        handleRadius = 14 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(handleRadius / 5);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        centred = false;
        requestLayout();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The picture's bounds on the view. */
    private RectF pictureBounds() {
        // Only translations and uniform scales are ever applied, so the mapped box matches the
        // drawn picture exactly.
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!centred && bitmap != null) {
            // setTranslate replaces the whole matrix. Example: a 200 by 100 bitmap in a 600 by 400
            // view starts at (200, 150).
            matrix.setTranslate((right - left - bitmap.getWidth()) / 2f, (bottom - top - bitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF bounds = pictureBounds();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, handleRadius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(bounds.right, bounds.bottom, handleRadius, paint);
        }
    }

    private boolean near(float x, float y, float handleX, float handleY) {
        // A touch counts as on a handle up to 1.5 times the drawn radius away, so the hit area is
        // larger than the circle.
        return Math.hypot(x - handleX, y - handleY) <= handleRadius * 1.5;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Taken from the matrix before this event changes it, so a scale uses the centre as it was
        // before this move.
        RectF bounds = pictureBounds();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is tested first, so a down where it overlaps the picture
                // starts a delete, not a move. The listener is not told of it.
                if (inEdit && near(x, y, bounds.left, bounds.top)) {
                    mode = DELETE;
                    return true;
                }
                if (inEdit && near(x, y, bounds.right, bounds.bottom)) {
                    mode = SCALE;
                } else if (bounds.contains(x, y)) {
                    mode = MOVE;
                } else {
                    // Not consuming the down leaves the gesture to the views underneath.
                    return false;
                }
                // onEdit always comes before onTop, each time a move or scale starts.
                if (operationListener != null) {
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE) {
                    // Scales about the picture's centre by how far the handle moved from it.
                    float scale = (float) (Math.hypot(x - bounds.centerX(), y - bounds.centerY())
                            / Math.hypot(lastX - bounds.centerX(), lastY - bounds.centerY()));
                    // Example: if the handle goes from 50 px to 75 px away from the centre, the
                    // scale is 1.5, and the centre stays in place.
                    matrix.postScale(scale, scale, bounds.centerX(), bounds.centerY());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The delete fires only if the finger is still on the handle when it lifts, so
                // sliding off cancels it.
                if (mode == DELETE && near(x, y, bounds.left, bounds.top) && operationListener != null) {
                    operationListener.onDelete();
                }
                break;
        }
        // Kept for every consumed event, including the down, so the first move is measured from
        // where the touch began.
        lastX = x;
        lastY = y;
        return true;
    }
}
