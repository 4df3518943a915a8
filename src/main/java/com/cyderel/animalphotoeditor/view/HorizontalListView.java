/*
 * Builds all of its adapter's views once per setAdapter and places them side by side from x = 0.
 * The whole row moves with the view's own scroll offset; no views are recycled. A GestureDetector
 * turns drags into scrollBy and single taps into performItemClick on the child under the finger.
 * The overridden scrollTo keeps every scroll inside the row, whether it comes from a gesture or
 * from layout.
 */
package com.cyderel.animalphotoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Shows its adapter's views in one row that scrolls sideways with a finger, and reports taps to
 * its OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Set by setAdapter and cleared once onLayout has rebuilt the children. Later layouts only
     * place the existing children again.
     */
    private boolean adapterChanged;
    private final GestureDetector gestures;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old x minus the new x. Dragging left gives a positive distance,
                // which scrolls further along the row.
                scrollBy((int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap's x is in this view's coordinates; adding the scroll offset puts it in
                // the children's coordinates. Example: a tap at x = 30 with scrollX = 200 lands on
                // the child that spans 200 to 300.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index is also the adapter position, because onLayout adds
                        // every adapter view in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        adapterChanged = true;
        // x = 0 always clamps to 0 in scrollTo, whatever the row width is.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (adapterChanged) {
            removeAllViewsInLayout();
            // getView is given no convertView, so every cell is built anew. The adapter's change
            // notifications are not observed, so only setAdapter leads to a rebuild.
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params != null ? params
                        : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
            }
            adapterChanged = false;
        }
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child may be as wide as it likes and at most as tall as this view.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Applies the clamp again against the new row width, for example after the children have
        // shrunk.
        scrollTo(getScrollX(), 0);
    }

    /** Keeps the row between its first and its last view. */
    @Override
    public void scrollTo(int x, int y) {
        // The last child's right edge is the row's width. Example: a row 900 wide in a view 300
        // wide allows x from 0 to 600. A row narrower than the view always clamps to 0.
        int rowWidth = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        super.scrollTo(Math.max(0, Math.min(x, rowWidth - getWidth())), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
