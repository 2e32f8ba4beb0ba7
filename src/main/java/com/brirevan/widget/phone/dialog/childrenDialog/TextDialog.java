package com.brirevan.widget.phone.dialog.childrenDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.brirevan.widget.phone.dialog.bean.TextLoadingDialogBean;

/**
 * 只有一行文字的提示对话框（如“正在删除”）
 */
public class TextDialog extends Dialog {

    private final TextView messageView;

    public TextDialog(Context context, TextLoadingDialogBean bean) {
        super(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(bean == null ? null : bean.message);
        setContentView(messageView);
    }
}
