/*
 * Drives the photo editor's sticker and text dialogs under Robolectric, opening the editor with a
 * one-colour photo through Screens and checking results by reading pixels from rendered views.
 * Wherever a sticker's picture is drawn, its pixels differ from PHOTO_COLOR, so one sampled colour
 * shows where the picture sits after each touch. The image-sticker test is one sequence: each step
 * starts from the position, size and edit mode left by the step before. The text test styles the
 * dialog's text, then checks the picture EditActivity keeps in textBitmap.
 */
package com.cyderel.animalphotoeditor;

import static com.cyderel.animalphotoeditor.Screens.PHOTO_COLOR;
import static com.cyderel.animalphotoeditor.Screens.drag;
import static com.cyderel.animalphotoeditor.Screens.editorWithPhoto;
import static com.cyderel.animalphotoeditor.Screens.idle;
import static com.cyderel.animalphotoeditor.Screens.render;
import static com.cyderel.animalphotoeditor.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyderel.animalphotoeditor.activity.EditActivity;
import com.cyderel.animalphotoeditor.view.StickerView;
import com.cyderel.animalphotoeditor.view.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorStickerTest {

    /**
     * Sums the absolute red, green and blue differences, ignoring alpha, and reports a difference
     * only above 30, so pixels read back from a saved file still match if they shifted slightly;
     * for example 0xFFC06030 against 0xFFC06010 sums to 32 and differs.
     */
    private static boolean differs(int colour, int other) {
        return Math.abs(Color.red(colour) - Color.red(other)) + Math.abs(Color.green(colour) - Color.green(other))
                + Math.abs(Color.blue(colour) - Color.blue(other)) > 30;
    }

    @Test
    public void stickerFromDialogMovesResizesIsSavedAndDeletes() throws Exception {
        EditActivity editor = editorWithPhoto();
        FrameLayout canvas = editor.findViewById(R.id.framelayout);
        editor.findViewById(R.id.sticker).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        // Position 4 is taken to add the s5 picture, whose decoded width serves as the picture's
        // drawn size below.
        assertEquals(27, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        idle();
        assertFalse(dialog.isShowing());
        // The new sticker is the canvas's last child, drawn above the photo.
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);

        int size = BitmapFactory.decodeResource(editor.getResources(), R.drawable.s5).getWidth();
        // The picture is taken to start centred in the sticker view, so this centre lies inside
        // it.
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        int colour = render(canvas).getPixel((int) cx, (int) cy);
        assertTrue(differs(PHOTO_COLOR, colour));
        // Touches outside the picture are left to the views under it.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + size, cy, 0);
        // The picture's right edge is at cx + size/2, so cx + size is half a size outside it.
        assertFalse(sticker.dispatchTouchEvent(outside));

        // Dragging from the centre to mx moves the picture right by half its size.
        float mx = cx + size / 2f;
        drag(sticker, cx, cy, mx, cy);
        Bitmap moved = render(canvas);
        // The left edge is now at cx, so a point 0.4 size left of cx shows the photo, while 0.4
        // size right of mx still lies on the picture.
        assertEquals(PHOTO_COLOR, moved.getPixel((int) (cx - size * 0.4f), (int) cy));
        assertEquals(colour, moved.getPixel((int) (mx + size * 0.4f), (int) cy));

        // The resize handle sits on the picture's bottom-right corner; doubling its distance from
        // the centre doubles the picture.
        float right = mx + size / 2f;
        float bottom = cy + size / 2f;
        // The corner moves from (mx + size/2, cy + size/2) to (mx + size, cy + size), so the
        // half-width grows from size/2 to size and mx + 0.8 size now falls on the picture.
        drag(sticker, right, bottom, right + size / 2f, bottom + size / 2f);
        assertEquals(colour, render(canvas).getPixel((int) (mx + size * 0.8f), (int) cy));

        // Tapping the photo beside the picture leaves edit mode: the delete handle is gone.
        tap(canvas, 20, 20);
        // After the resize the top-left corner is at (mx - size, cy - size); the sticker stays
        // last in the canvas, so no delete handle answered this tap.
        tap(sticker, mx - size, cy - size);
        assertEquals(canvas.getChildCount() - 1, canvas.indexOfChild(sticker));

        editor.findViewById(R.id.save).performClick();
        Bitmap saved = BitmapFactory.decodeFile(EditActivity.savedPath);
        // The saved file is compared with tolerance at the same point, inside the resized picture.
        assertFalse(differs(colour, saved.getPixel((int) (mx + size * 0.8f), (int) cy)));

        // Tapping the picture brings edit mode back; the delete handle sits on its top-left corner.
        tap(sticker, mx, cy);
        tap(sticker, mx - size, cy - size);
        // An index of -1 means the sticker was removed from the canvas.
        assertEquals(-1, canvas.indexOfChild(sticker));
    }

    @Test
    public void textDialogStylesTextAndDoneAddsItsPicture() throws Exception {
        EditActivity editor = editorWithPhoto();
        FrameLayout canvas = editor.findViewById(R.id.framelayout);
        editor.findViewById(R.id.text).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.edittext);

        // Done with empty text shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("text empty", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        text.setText("Hi");
        dialog.findViewById(R.id.iv_fontstyle).performClick();
        assertTrue(dialog.findViewById(R.id.lyfontlist).isShown());
        GridView fonts = dialog.findViewById(R.id.gvfontlist);
        assertEquals(13, fonts.getAdapter().getCount());
        Typeface before = text.getTypeface();
        // The item view is passed as null; the test relies on the font listener using only the
        // position.
        fonts.performItemClick(null, 2, 2);
        assertNotEquals(before, text.getTypeface());

        dialog.findViewById(R.id.iv_color).performClick();
        assertTrue(dialog.findViewById(R.id.lycolorlist).isShown());
        // Opening the colour list hides the font list, so only one of the two panels is shown at a
        // time.
        assertEquals(View.GONE, dialog.findViewById(R.id.lyfontlist).getVisibility());
        GridView colours = dialog.findViewById(R.id.gvcolorlist);
        colours.performItemClick(null, 0, 0);
        assertEquals(Color.RED, text.getCurrentTextColor());

        ImageView gravity = dialog.findViewById(R.id.iv_gravity);
        int[] icons = {R.drawable.alignright, R.drawable.alignleft, R.drawable.aligncenter};
        int[] gravities = {Gravity.RIGHT, Gravity.LEFT, Gravity.CENTER_HORIZONTAL};
        // Each press moves to the next alignment in the order right, left, centre, and the icon
        // shows the alignment now applied; the mask drops the vertical gravity bits.
        for (int i = 0; i < 3; i++) {
            gravity.performClick();
            assertEquals(icons[i], shadowOf(gravity.getDrawable()).getCreatedFromResId());
            assertEquals(gravities[i], text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }

        dialog.findViewById(R.id.iv_done).performClick();
        idle();
        assertFalse(dialog.isShowing());
        TextStickerView sticker = (TextStickerView) canvas.getChildAt(canvas.getChildCount() - 1);
        Bitmap picture = EditActivity.textBitmap;
        // A single exact red pixel anywhere on the middle row shows the chosen colour reached the
        // picture.
        boolean red = false;
        for (int x = 0; x < picture.getWidth(); x++) {
            red |= picture.getPixel(x, picture.getHeight() / 2) == Color.RED;
        }
        assertTrue(red);

        // A text sticker deletes through its own listener, like an image sticker.
        float left = (sticker.getWidth() - picture.getWidth()) / 2f;
        float top = (sticker.getHeight() - picture.getHeight()) / 2f;
        tap(sticker, left, top);
        assertEquals(-1, canvas.indexOfChild(sticker));
    }
}
