package com.brirevan.widget.common.numberpicker.interfaces;

import com.brirevan.widget.common.numberpicker.view.NumberPickerView;

public interface IValueChangeListener {
    void onValueChange(NumberPickerView picker, int oldVal, int newVal);
}
