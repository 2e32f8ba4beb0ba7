package com.brirevan.widget.phone.listitem.switchs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.widget.phone.R;
import com.brirevan.widget.phone.switchbutton.SwitchButton;

/**
 * 带开关的列表项：左侧标题（布局里的 android:text），右侧开关
 */
public class SubtitleSwitchListItem extends LinearLayout {

    private final SwitchButton switchButton;
    private final TextView titleView;
    private final TextView content1View;

    public SubtitleSwitchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            titleView.setText(textRes != 0 ? context.getString(textRes)
                    : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        }
        texts.addView(titleView);
        content1View = new TextView(context);
        content1View.setTextSize(13);
        texts.addView(content1View);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = new SwitchButton(context, null);
        switchButton.setId(R.id.sb_item_switch);
        addView(switchButton);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * 标题下的说明
     */
    public void setContent1Text(String text) {
        content1View.setText(text);
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }
}
