/*
 * Draws a gray dot for each adapter page and a smaller white dot over the current position,
 * redrawing on the page callbacks of the ViewPager given to setViewPager; until that call no gray
 * dots are drawn. The white dot slides with the scroll offset unless snap is set.
 */
package com.lanrimex.android.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one for each page of a ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private boolean snap;
    /**
     * Page the white dot sits on; with snap it changes only in onPageSelected.
     */
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * With snap the filled dot jumps from page to page instead of following the scrolling.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float spacing = radius * 4;
        // Centres the row: height 40 gives radius 10 and spacing 40, so 3 dots in a 200-wide view
        // sit at x 60, 100 and 140.
        float startX = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * spacing, y, radius, paint);
        }
        paint.setColor(Color.WHITE);
        // Without snap, page 1 scrolled halfway (offset 0.5) puts the white dot midway between the
        // second and third dots.
        float filled = snap ? currentPage : currentPage + pageOffset;
        canvas.drawCircle(startX + filled * spacing, y, radius * 0.7f, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // With snap the page stays put while scrolling; the offset is stored but not drawn.
        currentPage = snap ? currentPage : position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
