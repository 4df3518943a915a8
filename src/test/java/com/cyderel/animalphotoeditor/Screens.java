/*
 * Static helpers the tests share: they run pending main-looper work, poll for conditions, send
 * synthetic touches, draw views into bitmaps and open the editor with a picked photo. Every touch
 * idles the looper after it is dispatched, so listeners and any work they post have run before the
 * test's next step.
 */
package com.cyderel.animalphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyderel.animalphotoeditor.activity.EditActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** What the tests do as a user: touches, waiting, reading what a view shows, picking a photo. */
class Screens {
    /** The colour of the photo the tests pick. */
    static final int PHOTO_COLOR = 0xFFC06030;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 100 times, 50 ms apart, about five seconds, idling the looper each time so
     * results posted from background threads get applied; on timeout it returns quietly and the
     * caller's assertion fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the view in its own coordinates, without passing through its
        // parents.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /**
     * A single MOVE carries the whole distance, so the view sees the drag in one step.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    static Bitmap render(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static int centre(View view) {
        // The centre is rounded down; a 40 × 30 view is read at (20, 15).
        return render(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The editor as ImageGrid opens it, with a one-colour photo picked from the gallery. */
    static EditActivity editorWithPhoto() throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("position", 0)).setup().get();
        // The permission is granted before the gallery click, so the click starts ACTION_PICK.
        shadowOf(editor.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        editor.findViewById(R.id.galary).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        // PNG keeps the colour exact, so the photo's pixels read back as PHOTO_COLOR.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO_COLOR);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's URI as the gallery's reply, then idles so the editor loads the photo
        // before returning.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        return editor;
    }
}
