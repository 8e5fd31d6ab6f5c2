/*
 * Text view that swaps its typeface for the Gotham face in every constructor, keeping bold where
 * the view was already bold.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * AppCompatTextView drawn in the app's Gotham font from assets.
 */
public class GothamTextView extends AppCompatTextView {

    public GothamTextView(Context context) {
        super(context);
        GothamFonts.apply(this);
    }

    public GothamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called once super has applied the attributes, so GothamFonts sees the bold style they
        // set.
        GothamFonts.apply(this);
    }

    public GothamTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GothamFonts.apply(this);
    }
}
