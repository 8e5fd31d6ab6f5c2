/*
 * Clips the drawing of its children to the largest circle centred in the frame; the path builder
 * is shared with CircleImageView.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose children are drawn clipped to a circle.
 */
public class CircleLayout extends FrameLayout {

    public CircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static Path circle(int width, int height) {
        Path path = new Path();
        // Radius is half the shorter side: a 200 by 100 frame gives centre (100, 50) and radius
        // 50.
        path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        return path;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restore keep the clip from reaching anything drawn on the canvas after the
        // children.
        canvas.save();
        canvas.clipPath(circle(getWidth(), getHeight()));
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
