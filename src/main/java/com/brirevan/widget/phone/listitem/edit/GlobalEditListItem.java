package com.brirevan.widget.phone.listitem.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.widget.phone.editText.BasicsEditText;

/**
 * 带标题的输入列表项：左侧标题，中间输入框，右侧图标（如显示密码）
 */
public class GlobalEditListItem extends LinearLayout {

    private final TextView titleView;
    private final BasicsEditText basicsEdit;
    private final ImageView rightImage;

    public GlobalEditListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        addView(titleView);
        basicsEdit = new BasicsEditText(context, null);
        basicsEdit.setSingleLine(true);
        addView(basicsEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightImage = new ImageView(context);
        rightImage.setVisibility(GONE);
        addView(rightImage);
    }

    public BasicsEditText getBasicsEdit() {
        return basicsEdit;
    }

    public ImageView getRightImage() {
        return rightImage;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setRightImageDrawableRes(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightImageClickListener(OnClickListener listener) {
        rightImage.setOnClickListener(listener);
        rightImage.setVisibility(VISIBLE);
    }
}
