package com.brirevan.widget.phone.listitem.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.widget.phone.editText.BasicsEditText;

/**
 * 带标题的输入列表项：左侧标题，中间输入框（提示为布局里的 android:hint），右侧图标（如显示密码，
 * 初始图片为布局里的 android:src）
 */
public class GlobalEditListItem extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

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
        if (attrs != null) {
            int hintRes = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
            basicsEdit.setHint(hintRes != 0 ? context.getString(hintRes) : attrs.getAttributeValue(ANDROID_NS, "hint"));
            int imageRes = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (imageRes != 0) {
                setRightImageDrawableRes(imageRes);
            }
        }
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
