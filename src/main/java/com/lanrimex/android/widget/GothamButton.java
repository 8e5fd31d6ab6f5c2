/*
 * Button whose constructors each replace its typeface with the Gotham face from assets through
 * GothamFonts.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * AppCompatButton drawn in the app's Gotham font from assets.
 */
public class GothamButton extends AppCompatButton {

    public GothamButton(Context context) {
        super(context);
        GothamFonts.apply(this);
    }

    public GothamButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super so a bold style from the layout attributes is already on the view and
        // picks the bold file.
        GothamFonts.apply(this);
    }

    public GothamButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GothamFonts.apply(this);
    }
}
