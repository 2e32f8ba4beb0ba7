package com.brirevan.widget.phone.dialog.childrenDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brirevan.widget.phone.dialog.bean.RecordDialogBean;

/**
 * 按住说话时的录音对话框：音量条、状态文字（上滑取消 / 松开取消 / 太短 / 剩余秒数）
 */
public class RecordDialog extends Dialog {

    /** 音量共 7 级 */
    public static final int MAX_VOLUME_LEVEL = 7;

    private final RecordDialogBean bean;
    private final ProgressBar volumeBar;
    private final TextView stateView;
    private int volumeLevel;
    private boolean cancelScene;

    public RecordDialog(Context context, RecordDialogBean bean) {
        super(context);
        this.bean = bean;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        volumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        volumeBar.setMax(MAX_VOLUME_LEVEL);
        root.addView(volumeBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        root.addView(stateView);
        setContentView(root);
        resetText();
    }

    /**
     * 回到录音中的状态：提示上滑取消
     */
    public void resetText() {
        cancelScene = false;
        stateView.setText(bean.slideUpText);
        stateView.setTextColor(Color.WHITE);
        stateView.setBackgroundColor(Color.TRANSPARENT);
        volumeBar.setVisibility(android.view.View.VISIBLE);
    }

    /**
     * 音量级别 1~7
     */
    public void setVolumePic(int level) {
        volumeLevel = Math.max(1, Math.min(MAX_VOLUME_LEVEL, level));
        volumeBar.setProgress(volumeLevel);
    }

    /**
     * 手指上滑到取消区域：音量条换成取消图示
     */
    public void setCancelPic() {
        volumeBar.setVisibility(android.view.View.INVISIBLE);
    }

    /**
     * 手指上滑到取消区域：提示松开取消
     */
    public void setCancelScene() {
        cancelScene = true;
        stateView.setText(bean.loosenCancelText);
        stateView.setBackgroundColor(Color.RED);
    }

    /**
     * 录音太短
     */
    public void setTooShortScene() {
        volumeBar.setVisibility(android.view.View.INVISIBLE);
        stateView.setText(bean.tooShortText);
        stateView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 临近录音上限时显示剩余秒数
     */
    public void setTheRestRecordTime(int seconds) {
        if (cancelScene) {
            return;
        }
        String text = bean.restSecondsText;
        stateView.setText(text != null && text.contains("%") ? String.format(text, seconds) : text + seconds);
    }
}
