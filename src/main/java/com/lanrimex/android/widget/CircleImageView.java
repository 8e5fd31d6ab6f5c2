/*
 * Clips the image to the same circle CircleLayout.circle builds from the view's size, so both
 * round widgets share one shape.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that shows its image clipped to a circle.
 */
public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clipping before super draws the image keeps every pixel of it inside the circle.
        canvas.clipPath(CircleLayout.circle(getWidth(), getHeight()));
        super.onDraw(canvas);
    }
}
