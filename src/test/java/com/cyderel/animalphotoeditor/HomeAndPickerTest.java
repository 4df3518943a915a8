/*
 * Tests the home screen and the frame picker ImageGrid. The home screen's start button opens the
 * picker, and back opens the exit screen and finishes home. The picker's HorizontalListView lays
 * out all 19 frame cells at equal width as children. A tap maps to a position from its x plus the
 * row's scroll offset, and drags scroll within 0 and 19 cells minus the row's width.
 */
package com.cyderel.animalphotoeditor;

import static com.cyderel.animalphotoeditor.Screens.drag;
import static com.cyderel.animalphotoeditor.Screens.idle;
import static com.cyderel.animalphotoeditor.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.cyderel.animalphotoeditor.activity.BackActivity;
import com.cyderel.animalphotoeditor.activity.EditActivity;
import com.cyderel.animalphotoeditor.activity.ImageGrid;
import com.cyderel.animalphotoeditor.activity.MainActivity;
import com.cyderel.animalphotoeditor.view.HorizontalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeAndPickerTest {

    @Test
    public void homeButtonOpensPickerAndBackOpensExitScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnStart).performClick();
        assertEquals(ImageGrid.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.onBackPressed();
        assertEquals(BackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void tappingThirdFrameOpensEditorWithThatFrame() {
        ImageGrid picker = Robolectric.buildActivity(ImageGrid.class).setup().get();
        idle();
        HorizontalListView row = picker.findViewById(R.id.grid_view);
        assertEquals(19, row.getChildCount());
        // Two and a half cells across is the middle of the third cell, position 2, which the
        // editor shows as the kishan3 frame.
        tap(row, row.getChildAt(0).getWidth() * 2.5f, 10);

        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(2, edit.getIntExtra("position", -1));
        // The ad SDK loads no ad under Robolectric: nothing else is started.
        assertNull(shadowOf(picker).getNextStartedActivity());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        ImageView frame = editor.findViewById(R.id.frame);
        assertEquals(R.drawable.kishan3, shadowOf(frame.getDrawable()).getCreatedFromResId());

        picker.findViewById(R.id.ic_back).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void rowScrollsWithinItsEndsAndTapsCountTheScroll() {
        ImageGrid picker = Robolectric.buildActivity(ImageGrid.class).setup().get();
        idle();
        HorizontalListView row = picker.findViewById(R.id.grid_view);
        int cell = row.getChildAt(0).getWidth();
        // Dragging left by one cell scrolls right by one cell, so a tap at x = 5 lands in cell 1:
        // (5 + cell) / cell = 1.
        drag(row, 600, 10, 600 - cell, 10);
        assertEquals(cell, row.getScrollX());
        tap(row, 5, 10);
        assertEquals(1, shadowOf(picker).getNextStartedActivity().getIntExtra("position", -1));

        // Dragging right by two cells from a scroll of one cell would go to minus one cell, so it
        // is held at 0.
        drag(row, 700, 10, 700 + 2 * cell, 10);
        assertEquals(0, row.getScrollX());
        // Five drags of 700 px overshoot the far end; with cells of 100 px and a 480 px row the
        // scroll stops at 1900 - 480 = 1420, and a tap near the right edge hits cell 18.
        for (int i = 0; i < 5; i++) {
            drag(row, 700, 10, 0, 10);
        }
        assertEquals(19 * cell - row.getWidth(), row.getScrollX());
        tap(row, row.getWidth() - 5, 10);
        assertEquals(18, shadowOf(picker).getNextStartedActivity().getIntExtra("position", -1));
    }
}
