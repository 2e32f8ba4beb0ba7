package com.brirevan.common.util.inputfilter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 按 InputFilterConfig 过滤输入框：去掉（或保留）不合法字符，限制长度（含汉字时用汉字的限制），
 * 每次变化后把当前长度告诉 InputListener。
 */
public class InputFilterHelper {

    private final EditText editText;
    private final InputFilterConfig config;
    private final InputListener listener;
    private boolean overLimit;

    public InputFilterHelper(EditText editText, InputFilterConfig config, InputListener listener) {
        this.editText = editText;
        this.config = config == null ? new InputFilterConfig() : config;
        this.listener = listener;
    }

    /**
     * 设置初始文字（同样经过过滤）
     */
    public void firstFilter(String text) {
        String filtered = text == null ? "" : filterInvalid(text);
        if (config.isLimitLength() && length(filtered) > limitOf(filtered)) {
            filtered = cut(filtered, limitOf(filtered));
        }
        editText.setText(filtered);
        editText.setSelection(filtered.length());
        notifyProgress();
    }

    /**
     * 给输入框装上过滤
     */
    public void setInputFilter() {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String input = filterInvalid(source.subSequence(start, end).toString());
                String result = dest.subSequence(0, dstart) + input + dest.subSequence(dend, dest.length());
                overLimit = false;
                if (config.isLimitLength() && length(result) > limitOf(result)) {
                    overLimit = true;
                    if (!config.isKeepInsideLengthChar()) {
                        return "";
                    }
                    String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
                    int room = limitOf(result) - length(kept);
                    input = room <= 0 ? "" : cut(input, room);
                }
                if (input.contentEquals(source.subSequence(start, end))) {
                    return null;
                }
                return input;
            }
        }});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyProgress();
            }
        });
        notifyProgress();
    }

    private void notifyProgress() {
        if (listener == null) {
            return;
        }
        String text = editText.getText().toString();
        listener.progress(text, length(text), limitOf(text), overLimit);
    }

    private String filterInvalid(String text) {
        if (config.isKeepInvalidChar() || config.getRegEx() == null) {
            return text;
        }
        return Pattern.compile(config.getRegEx()).matcher(text).replaceAll("");
    }

    private boolean containsZh(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isZh(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private int limitOf(String text) {
        return containsZh(text) ? config.getZhLimit() : config.getOtherLimit();
    }

    private int length(String text) {
        int type = containsZh(text) ? config.getZhFilterType() : config.getOtherFilterType();
        if (type == InputFilterConfig.FILTER_TYPE_CHAR) {
            return text.codePointCount(0, text.length());
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }

    /**
     * 截取开头长度不超过 max 的部分
     */
    private String cut(String text, int max) {
        int end = 0;
        while (end < text.length()) {
            int next = end + Character.charCount(text.codePointAt(end));
            if (length(text.substring(0, next)) > max) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }

    private static boolean isZh(char c) {
        return c >= '\u4E00' && c <= '\u9FA5';
    }

    /**
     * 输入变化
     */
    public interface InputListener {
        /**
         * @param text       当前文字
         * @param length     当前长度（按配置计算）
         * @param maxLimit   长度上限
         * @param isOverLimit 刚才的输入是否超过上限被截掉
         */
        void progress(String text, int length, int maxLimit, boolean isOverLimit);
    }
}
