package com.brirevan.common.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.brirevan.common.util.StringUtils;

/**
 * 描述：自定义  EditText 输入时监听器（中文占2个字节、英文占1字节）
 * InputFilter.LengthFilter  是自带来的，在这里只针对常用的中文做了兼容。
 */
public class NameLengthFilter implements InputFilter {

    private static final String TAG = "NameLengthFilter";

    int mMaxLength;

    private InputCallBack mInputCallBack;

    /**
     * Called only when input is cut to fit the limit.
     */
    public interface InputCallBack {
        public void isMaxLength(String str);
    }

    /**
     * 自定义  EditText 输入最大字节长度
     * @param mMaxLength  最大字节长度
     * @param callBack   输入超过最大长度 回调监听
     */
    public NameLengthFilter(int mMaxLength, InputCallBack callBack) {
        super();
        this.mMaxLength = mMaxLength;
        mInputCallBack = callBack;
    }

    /**
     * The existing text is counted without any selection being replaced (dstart to dend),
     * so a replacement is checked against the text that will remain.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        /** 得到输入框里本来已经存在的数据占用的字节长度*/
        int destCount = StringUtils.getStringByteLength(dest.toString())
                - StringUtils.getStringByteLength(dest.subSequence(dstart, dend).toString());
        /** 得到本次输入的新数据占用的字节长度*/
        int sourceCount = StringUtils.getStringByteLength(source.toString());

        /** 如果总长度超出限制*/
        if (destCount + sourceCount > mMaxLength) {
            /** 截取*/
            String sourceText = "";
            if(TextUtils.isEmpty(source)) {
                sourceText = "";
            } else {
                // The remaining budget is passed to subMultiLangStr. For example, a limit of 10
                // with 8 already used leaves 2.
                sourceText = StringUtils.subMultiLangStr(source.toString(), mMaxLength - destCount);
            }
            // 回调监听
            if (mInputCallBack != null) {
                // The callback gets the existing text followed by the kept part of the input.
                mInputCallBack.isMaxLength(dest.toString() + sourceText);
            }
            // The returned string replaces the typed input. Returning source unchanged accepts it
            // as typed.
            return sourceText;
        } else {
            return source;
        }
    }
}
