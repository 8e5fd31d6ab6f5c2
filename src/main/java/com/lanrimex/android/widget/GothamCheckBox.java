/*
 * Check box that takes the Gotham face in each constructor, chosen by GothamFonts from the
 * typeface the super constructor left.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * AppCompatCheckBox drawn in the app's Gotham font from assets.
 */
public class GothamCheckBox extends AppCompatCheckBox {

    public GothamCheckBox(Context context) {
        super(context);
        GothamFonts.apply(this);
    }

    public GothamCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must follow super: before it the typeface from attrs is not set, and bold would be
        // missed.
        GothamFonts.apply(this);
    }

    public GothamCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GothamFonts.apply(this);
    }
}
