package com.lanrimex.android.widget;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the Gotham font from assets on the Gotham views: the bold face where the view is bold.
 */
class GothamFonts {

    static void apply(TextView view) {
        // Only bold is checked; an italic style gets the book face.
        boolean bold = view.getTypeface() != null && view.getTypeface().isBold();
        // Loaded from assets on every call. A missing font file throws.
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(),
                bold ? "fonts/Gotham_Bold.ttf" : "fonts/Gotham_Book.ttf"));
    }
}
