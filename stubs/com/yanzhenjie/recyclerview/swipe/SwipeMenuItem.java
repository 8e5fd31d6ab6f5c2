package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for the swipe-list library (no registry serves it): one swipe-menu button.
 */
public class SwipeMenuItem {

    private final Context context;
    private int backgroundRes;
    private int width;
    private int height;
    private Typeface typeface;
    private int textColor;
    private int textSize;
    private String text;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        backgroundRes = resId;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setTextSize(int sp) {
        textSize = sp;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setText(int resId) {
        return setText(context.getString(resId));
    }

    /**
     * Every button is built here as a plain TextView. A stub menu item can show only text, while
     * the library's menu items can also carry an icon image.
     */
    TextView createView() {
        TextView view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        view.setGravity(Gravity.CENTER);
        if (backgroundRes != 0) {
            view.setBackgroundResource(backgroundRes);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        view.setTextColor(textColor);
        view.setText(text);
        return view;
    }
}
