package com.brirevan.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.R;
import com.brirevan.common.util.inputfilter.InputFilterConfig;
import com.brirevan.common.util.inputfilter.InputFilterHelper;

/**
 * 名称输入框的统一设置：去掉不允许的字符、按字节限长、清空按钮、超长提示
 */
public class EditTextUtils {

    /**
     * @param invalidRegEx 不允许输入的字符，null 时用默认的名称规则
     * @param maxLength    最大长度，按字节计（汉字 2 个）
     */
    public static void setInputFilter(final Context context, final EditText editText, final ImageView clearView,
                                      final TextView tipView, String invalidRegEx, int maxLength) {
        InputFilterConfig config = InputFilterConfig.getByteLimitInstance(maxLength, maxLength);
        if (!TextUtils.isEmpty(invalidRegEx)) {
            config.setRegEx(invalidRegEx);
        }
        config.setKeepInvalidChar(false);
        config.setKeepInsideLengthChar(true);
        if (clearView != null) {
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText("");
                }
            });
        }
        new InputFilterHelper(editText, config, new InputFilterHelper.InputListener() {
            @Override
            public void progress(String text, int length, int maxLimit, boolean isOverLimit) {
                if (clearView != null) {
                    clearView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                }
                if (tipView != null) {
                    if (isOverLimit) {
                        tipView.setText(context.getString(R.string.common_input_over_limit, maxLimit / 2, maxLimit));
                        tipView.setVisibility(View.VISIBLE);
                    } else {
                        tipView.setVisibility(View.GONE);
                    }
                }
            }
        }).setInputFilter();
    }
}
