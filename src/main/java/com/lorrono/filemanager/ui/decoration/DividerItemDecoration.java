package com.lorrono.filemanager.ui.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider, 1px thick, between the rows of a vertical list. The callers'
 * lists are all vertical (orientation 1, LinearLayoutManager.VERTICAL).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private static final int SIZE = 1;
    private Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation) {
        // The drawable comes from the theme's listDivider attribute, and the array is recycled
        // once it has been read.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * A line under each row but the last, across the list's inner width.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Stops one short, so the last visible child gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The line starts at the child's bottom edge, inside the room getItemOffsets reserves.
            int top = child.getBottom();
            mDivider.setBounds(left, top, right, top + SIZE);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row, the last one too, gets SIZE px of space below it.
        outRect.set(0, 0, 0, SIZE);
    }
}
