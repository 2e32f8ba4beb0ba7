package com.brirevan.wechat.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 播放进度条：拖动结束时报告选中的进度
 */
public class NumTipSeekBar extends SeekBar {

    private OnProgressChangeListener listener;

    public interface OnProgressChangeListener {
        void onProgressSelected(int selectProgress);
    }

    public NumTipSeekBar(Context context) {
        this(context, null);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onProgressSelected(seekBar.getProgress());
                }
            }
        });
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int max) {
        setMax(max);
    }

    public void setSelectProgress(int progress) {
        setProgress(progress);
    }
}
