package com.brirevan.widget.phone.dialog.childrenDialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.widget.phone.dialog.bean.EditDialogBean;

/**
 * 带输入框的双按钮对话框：标题、输入框（带清空按钮）、提示行、左右按钮
 */
public class EditDialog extends Dialog {

    private final EditText editText;
    private final ImageView deleteView;
    private final TextView tipView;
    private final TextView titleView;
    private final Button leftButton;
    private final Button rightButton;

    public EditDialog(Context context, final EditDialogBean bean) {
        super(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        titleView = new TextView(context);
        titleView.setText(bean.title);
        titleView.setVisibility(TextUtils.isEmpty(bean.title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        TextView messageView = new TextView(context);
        messageView.setText(bean.message);
        messageView.setVisibility(TextUtils.isEmpty(bean.message) ? View.GONE : View.VISIBLE);
        root.addView(messageView);

        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditText(context);
        editText.setHint(bean.getEtHintText());
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        deleteView = new ImageView(context);
        deleteView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        deleteView.setContentDescription("clear");
        deleteView.setVisibility(View.GONE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        inputRow.addView(deleteView);
        root.addView(inputRow);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                deleteView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        tipView = new TextView(context);
        tipView.setVisibility(View.GONE);
        root.addView(tipView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = new Button(context);
        leftButton.setText(bean.leftBtnText);
        rightButton = new Button(context);
        rightButton.setText(bean.rightBtnText);
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        final EditDialogBean.OnEditListener listener = bean.getOnEditListener();
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(EditDialog.this, editText.getText().toString(), v, editText);
                } else {
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(EditDialog.this, editText.getText().toString(), v, editText);
                } else {
                    dismiss();
                }
            }
        });
        if (listener != null) {
            listener.onCreate(editText, deleteView, tipView);
        }
    }
}
