package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the number-picker library (no registry serves it): a View that shows one of its
 * displayed values, with the ones before and after it greyed above and below, and a hint text
 * beside it. A tap on its upper half picks the previous value, on its lower half the next one
 * (wrapping round), and tells the value-change listener. The value is an index from min to max.
 */
public class NumberPickerView extends View {

    public interface OnValueChangeListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    private String[] displayedValues = new String[0];
    private int minValue;
    private int maxValue;
    private int value;
    private String hintText = "";
    private OnValueChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        setMinimumHeight((int) (paint.getTextSize() * 4));
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        invalidate();
    }

    public String[] getDisplayedValues() {
        return displayedValues;
    }

    public void setMinValue(int min) {
        minValue = min;
        setValue(value);
    }

    public void setMaxValue(int max) {
        maxValue = max;
        setValue(value);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setValue(int newValue) {
        value = Math.max(minValue, Math.min(maxValue, newValue));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setHintText(String text) {
        hintText = text;
        invalidate();
    }

    /** New values from index 0; the value stays where it was, within the new range. */
    public void refreshByNewDisplayedValues(String[] values) {
        displayedValues = values;
        setMaxValue(values.length - 1);
    }

    public void setOnValueChangedListener(OnValueChangeListener l) {
        listener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && maxValue >= minValue) {
            int old = value;
            int span = maxValue - minValue + 1;
            int step = event.getY() < getHeight() / 2f ? -1 : 1;
            value = minValue + ((value - minValue + step) % span + span) % span;
            invalidate();
            if (listener != null) {
                listener.onValueChange(this, old, value);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float line = paint.getTextSize() * 1.4f;
        float y = getHeight() / 2f + paint.getTextSize() / 3;
        for (int i = -1; i <= 1; i++) {
            int index = value + i;
            if (index >= minValue && index <= maxValue && index - minValue < displayedValues.length) {
                paint.setColor(i == 0 ? Color.BLACK : Color.LTGRAY);
                canvas.drawText(displayedValues[index - minValue], x, y + i * line, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawText(hintText, x + paint.getTextSize() * 2, y, paint);
    }
}
