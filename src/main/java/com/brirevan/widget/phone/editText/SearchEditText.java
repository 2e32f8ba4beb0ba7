package com.brirevan.widget.phone.editText;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * 搜索输入框：单行，键盘回车键为“搜索”
 */
@SuppressLint("AppCompatCustomView")
public class SearchEditText extends EditText {

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * 搜索文字变化
     */
    public interface SearchTextWatcher extends TextWatcher {
    }
}
