package com.brirevan.widget.phone.editText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 基础输入框（列表项里的输入控件）
 */
@SuppressLint("AppCompatCustomView")
public class BasicsEditText extends EditText {

    public BasicsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 实际输入的控件
     */
    public EditText getEdit() {
        return this;
    }
}
