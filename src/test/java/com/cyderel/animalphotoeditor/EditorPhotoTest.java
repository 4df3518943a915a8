/*
 * Robolectric tests that drive EditActivity and ShareActivity with clicks and synthetic touch
 * events. They check the results on rendered pixels, image matrices, toasts, started intents and
 * the saved file. Most tests start from Screens.editorWithPhoto and compare colours with
 * Screens.PHOTO_COLOR. Tests that need no photo build a bare editor instead.
 */
package com.cyderel.animalphotoeditor;

import static com.cyderel.animalphotoeditor.Screens.PHOTO_COLOR;
import static com.cyderel.animalphotoeditor.Screens.centre;
import static com.cyderel.animalphotoeditor.Screens.editorWithPhoto;
import static com.cyderel.animalphotoeditor.Screens.idle;
import static com.cyderel.animalphotoeditor.Screens.render;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.cyderel.animalphotoeditor.activity.EditActivity;
import com.cyderel.animalphotoeditor.activity.ShareActivity;
import com.cyderel.animalphotoeditor.util.Constants;
import com.cyderel.animalphotoeditor.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class EditorPhotoTest {

    @Test
    public void galleryAsksForPermissionThenShowsPickedPhotoUnderFrame() throws Exception {
        // Without a photo, the gallery button must ask only for read access to external storage.
        // Any activity it starts must not be a pick.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        editor.findViewById(R.id.galary).performClick();
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertTrue(next == null || !Intent.ACTION_PICK.equals(next.getAction()));

        // With a photo loaded, the centre of the canvas shows the photo's own colour. The pixel at
        // (2, 2) must be opaque and of another colour, where the test expects the frame to cover
        // the photo.
        editor = editorWithPhoto();
        Bitmap canvas = render(editor.findViewById(R.id.framelayout));
        assertEquals(PHOTO_COLOR, canvas.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        assertEquals(255, Color.alpha(canvas.getPixel(2, 2)));
        assertNotEquals(PHOTO_COLOR, canvas.getPixel(2, 2));
    }

    @Test
    public void dragPansAndPinchZoomsThePhoto() throws Exception {
        ImageView photo = editorWithPhoto().findViewById(R.id.img_gallrey1);
        float[] before = values(photo);
        Screens.drag(photo, 100, 100, 150, 130);
        float[] panned = values(photo);
        // Matrix values 2 and 5 are the x and y translation, and value 0 is the x scale. A drag of
        // (50, 30) must move the photo by that much without scaling it.
        assertEquals(before[2] + 50, panned[2], 0.5);
        assertEquals(before[5] + 30, panned[5], 0.5);
        assertEquals(before[0], panned[0], 0.001);

        long now = SystemClock.uptimeMillis();
        // Two pointers with ids 0 and 1. The second down below packs its pointer index into the
        // action's upper bits.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        photo.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_DOWN, ids, 1, 100));
        photo.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ids, 2, 100));
        // The spread grows from 100 to 200 in one move. The listener's spacing ratio is then 200 /
        // 100 = 2, so the x scale must double.
        photo.dispatchTouchEvent(pinch(now, MotionEvent.ACTION_MOVE, ids, 2, 200));
        assertEquals(panned[0] * 2, values(photo)[0], 0.001);
    }

    private static float[] values(ImageView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        return values;
    }

    /** Fingers at x = 100 and 100 + spread, on one line. */
    private static MotionEvent pinch(long time, int action, MotionEvent.PointerProperties[] ids, int fingers, float spread) {
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[1].x = 100 + spread;
        coords[0].y = coords[1].y = 200;
        // With fingers = 1 only the first coordinate is read. Both fingers share y = 200, so the
        // spacing equals the spread.
        return MotionEvent.obtain(time, time, action, fingers, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void effectsNeedPhotoThenEachGivesItsOwnColour() throws Exception {
        // With no photo, the effect button only shows a toast and leaves the effect panel hidden.
        EditActivity empty = Robolectric.buildActivity(EditActivity.class).setup().get();
        empty.findViewById(R.id.img_effect).performClick();
        assertEquals("Please Select Image first", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, empty.findViewById(R.id.linearLay).getVisibility());

        EditActivity editor = editorWithPhoto();
        editor.findViewById(R.id.img_effect).performClick();
        idle();
        HorizontalListView effects = editor.findViewById(R.id.effect_list);
        assertTrue(effects.isShown());
        // One child per effect, 19 in all, matching the effects ImageEffects offers.
        assertEquals(19, effects.getChildCount());
        ImageView photo = editor.findViewById(R.id.img_gallrey1);
        Set<Integer> colours = new HashSet<Integer>();
        colours.add(PHOTO_COLOR);
        // Taps each effect in turn and records the centre colour. Twenty distinct colours,
        // counting the untouched photo, mean every effect changes the photo and no two effects
        // give the same result.
        for (int i = 0; i < 19; i++) {
            effects.performItemClick(effects.getChildAt(i), i, i);
            colours.add(centre(photo));
        }
        assertEquals(20, colours.size());

        // A second tap on the effect button hides the panel again.
        editor.findViewById(R.id.img_effect).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.linearLay).getVisibility());
    }

    @Test
    public void brightnessBarShiftsThePhotosChannels() throws Exception {
        EditActivity editor = editorWithPhoto();
        editor.findViewById(R.id.brightness).performClick();
        SeekBar bar = editor.findViewById(R.id.brightness_bar);
        assertTrue(bar.isShown());
        ImageView photo = editor.findViewById(R.id.img_gallrey1);
        // Progress 115 must take 40 from each channel of the photo's colour. Progress 155 must
        // give the photo's exact colour back.
        bar.setProgress(115);
        assertEquals(Color.rgb(0xC0 - 40, 0x60 - 40, 0x30 - 40), centre(photo));
        bar.setProgress(155);
        assertEquals(PHOTO_COLOR, centre(photo));
        editor.findViewById(R.id.brightness).performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void frameListSetsTheTappedFrame() throws Exception {
        // Frames need no photo: the list opens and works on a bare editor.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class).setup().get();
        editor.findViewById(R.id.all_frame).performClick();
        idle();
        HorizontalListView frames = editor.findViewById(R.id.listview);
        assertTrue(frames.isShown());
        assertEquals(19, frames.getChildCount());
        // The fifth item is checked by the resource ID the frame view's drawable was created from.
        frames.performItemClick(frames.getChildAt(4), 4, 4);
        ImageView frame = editor.findViewById(R.id.frame);
        assertEquals(R.drawable.kishan5, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saveWritesCanvasAsJpegAndShareSendsIt() throws Exception {
        EditActivity editor = editorWithPhoto();
        FrameLayout canvas = editor.findViewById(R.id.framelayout);
        editor.findViewById(R.id.save).performClick();

        // The saved file must sit in the folder named by Constants.folderName and be named as
        // eight digits, an underscore, six digits and .jpg. It must decode to an image of the
        // canvas's exact size.
        File saved = new File(EditActivity.savedPath);
        assertEquals(Constants.folderName, saved.getParentFile().getName());
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(canvas.getWidth(), jpeg.getWidth());
        assertEquals(canvas.getHeight(), jpeg.getHeight());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        // The share screen is built from the very intent the editor started. It must show the same
        // bitmap object that the editor kept in resultBitmap.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.iv_result);
        assertEquals(EditActivity.resultBitmap, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap());
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // createChooser wraps the send intent in EXTRA_INTENT, so it is taken out before its
        // action, type and file URI are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
