package com.brirevan.widget.phone.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表底部的一行说明文字（如字数提示）
 */
public class FooterItem extends LinearLayout {

    private final TextView footerText;

    public FooterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerText = new TextView(context);
        footerText.setTextSize(13);
        footerText.setGravity(Gravity.END);
        addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterText(String text) {
        footerText.setText(text);
    }
}
