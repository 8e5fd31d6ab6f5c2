/*
 * Auto-complete text field whose constructors each hand the view to GothamFonts once the super
 * constructor has run, giving it the Gotham book or bold face.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * AppCompatAutoCompleteTextView drawn in the app's Gotham font from assets.
 */
public class GothamAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public GothamAutoCompleteTextView(Context context) {
        super(context);
        GothamFonts.apply(this);
    }

    public GothamAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // After super the attributes have already set the typeface, so GothamFonts can see whether
        // it is bold.
        GothamFonts.apply(this);
    }

    public GothamAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GothamFonts.apply(this);
    }
}
