/*
 * Edit field that gets the Gotham face from assets in each of its three constructors, bold or book
 * as GothamFonts decides.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * AppCompatEditText drawn in the app's Gotham font from assets.
 */
public class GothamEditText extends AppCompatEditText {

    public GothamEditText(Context context) {
        super(context);
        GothamFonts.apply(this);
    }

    public GothamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied after super so the style from attrs, such as bold, has already been put on the
        // view.
        GothamFonts.apply(this);
    }

    public GothamEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GothamFonts.apply(this);
    }
}
