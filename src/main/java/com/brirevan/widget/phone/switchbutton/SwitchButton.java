package com.brirevan.widget.phone.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关。可不带动画地切换，或切换时不回调 OnCheckedChangeListener（用于按保存的值初始化）
 */
public class SwitchButton extends Switch {

    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * 切换，不播放动画
     */
    public void setCheckedNoAnim(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }

    /**
     * 切换，不播放动画，也不回调监听
     */
    public void setCheckedNoAnimAndNoCallBack(boolean checked) {
        OnCheckedChangeListener current = listener;
        super.setOnCheckedChangeListener(null);
        setCheckedNoAnim(checked);
        super.setOnCheckedChangeListener(current);
    }
}
