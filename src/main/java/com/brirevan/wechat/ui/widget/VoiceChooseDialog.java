/*
 * Non-cancelable confirmation dialog that shows a voice message's name and its time/size text,
 * then reports the user's choice through ChooseListener. The buttons only forward onCancel or
 * onConfirm, so closing the dialog is left to the listener's owner. dismiss drops the listener so
 * it is not held afterward.
 */
package com.brirevan.wechat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brirevan.wechat.R;

/**
 * 语音消息pop确认对话框
 */
public class VoiceChooseDialog extends Dialog {

    private ChooseListener listener;

    public VoiceChooseDialog(Context context, String voiceName, String fileTimeSize,
                             ChooseListener listener) {
        super(context, R.style.external_share_dialog);
        setContentView(R.layout.pop_external_share_voice_choose);
        // Back presses and outside touches cannot close it, so the dialog stays until dismiss is
        // called.
        setCancelable(false);
        this.listener = listener;
        TextView tvVoiceName = findViewById(R.id.tv_pop_chat_external_share_voice_name);
        TextView tvFileTime = findViewById(R.id.tv_pop_chat_external_share_file_time_size);
        TextView btnCancel = findViewById(R.id.btn_pop_cancel);
        TextView btnConfirm = findViewById(R.id.btn_pop_confirm);
        tvVoiceName.setText(voiceName);
        tvFileTime.setText(fileTimeSize);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceChooseDialog.this.listener != null) {
                    VoiceChooseDialog.this.listener.onCancel();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VoiceChooseDialog.this.listener != null) {
                    VoiceChooseDialog.this.listener.onConfirm();
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener after dismissing means a click delivered later finds it null and
        // does nothing.
        listener = null;
    }

    public interface ChooseListener {
        void onConfirm();

        void onCancel();
    }
}
