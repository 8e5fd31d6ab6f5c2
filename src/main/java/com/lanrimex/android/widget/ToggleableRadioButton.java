/*
 * Radio button whose click flips its checked state, so tapping a checked one clears it.
 */
package com.lanrimex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Radio button that a second tap unchecks again.
 */
public class ToggleableRadioButton extends AppCompatRadioButton {

    public ToggleableRadioButton(Context context) {
        super(context);
    }

    public ToggleableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // The stock RadioButton toggle only ever checks; flipping here allows unchecking too.
        setChecked(!isChecked());
    }
}
