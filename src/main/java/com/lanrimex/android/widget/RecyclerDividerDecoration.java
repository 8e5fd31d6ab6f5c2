/*
 * Reserves space below every row and paints the divider drawable into it; the drawable is loaded
 * on the first offset or draw call and then reused for all rows.
 */
package com.lanrimex.android.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider below each row of a vertical list.
 */
public class RecyclerDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Only the resource id is kept until a RecyclerView supplies a Context to load it.
     */
    private final int drawableRes;
    private Drawable divider;

    public RecyclerDividerDecoration(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    private Drawable getDivider(RecyclerView parent) {
        if (divider == null) {
            divider = parent.getContext().getResources().getDrawable(drawableRes);
        }
        return divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom gets an offset; a drawable with no intrinsic height (0 or -1) still
        // reserves 1 pixel.
        outRect.set(0, 0, 0, Math.max(getDivider(parent).getIntrinsicHeight(), 1));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Drawable drawable = getDivider(parent);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            // Spans the list's width inside its paddings, from the child's bottom down by the
            // reserved height, filling the gap getItemOffsets left.
            drawable.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height);
            drawable.draw(canvas);
        }
    }
}
