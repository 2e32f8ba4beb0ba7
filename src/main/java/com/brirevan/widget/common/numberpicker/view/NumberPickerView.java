package com.brirevan.widget.common.numberpicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.brirevan.widget.common.numberpicker.interfaces.IValueChangeListener;

/**
 * 滚轮选择器
 */
public class NumberPickerView extends NumberPicker {

    private IValueChangeListener valueChangeListener;

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        super.setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (valueChangeListener != null) {
                    valueChangeListener.onValueChange(NumberPickerView.this, oldVal, newVal);
                }
            }
        });
    }

    public void setOnValueChangedListener(IValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * 滚到 toValue
     *
     * @param needRespond 是否回调值变化
     */
    public void smoothScrollToValue(int fromValue, int toValue, boolean needRespond) {
        int clamped = Math.max(getMinValue(), Math.min(getMaxValue(), toValue));
        setValue(clamped);
        if (needRespond && valueChangeListener != null && fromValue != clamped) {
            valueChangeListener.onValueChange(this, fromValue, clamped);
        }
    }
}
