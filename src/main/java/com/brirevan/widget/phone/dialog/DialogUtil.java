package com.brirevan.widget.phone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.brirevan.widget.phone.dialog.bean.AgreementBean;
import com.brirevan.widget.phone.dialog.bean.BottomConfirmBean;
import com.brirevan.widget.phone.dialog.bean.ButtonListBean;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnSingleWheelBean;
import com.brirevan.widget.phone.dialog.bean.EditDialogBean;
import com.brirevan.widget.phone.dialog.bean.LoadingDialogBean;
import com.brirevan.widget.phone.dialog.bean.RecordDialogBean;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.TextLoadingDialogBean;
import com.brirevan.widget.phone.dialog.childrenDialog.EditDialog;
import com.brirevan.widget.phone.dialog.childrenDialog.LoadingDialog;
import com.brirevan.widget.phone.dialog.childrenDialog.RecordDialog;
import com.brirevan.widget.phone.dialog.childrenDialog.TextDialog;

import java.util.List;

/**
 * 对话框工具：按内容（Bean）生成各类对话框，并安全地显示、关闭。
 * make 方法的最后一个参数 isSystemAlert 为 true 时对话框显示为系统悬浮窗（不依附于 Activity）。
 */
public class DialogUtil {

    /**
     * 显示对话框；所属 Activity 已结束或对话框已显示时不做任何事
     */
    public static void showDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        dialog.show();
    }

    /**
     * 关闭对话框，可传 null
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // 窗口已随 Activity 移除
        }
    }

    public static boolean isDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static Dialog makeSingleBtnConfirmDialog(Context context, final SingleBtnConfirmBean bean, boolean isSystemAlert) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = makeTextContent(context, bean.title, bean.message);
        setContentGravity(root, bean.getContentTextGravity());
        Button button = makeButton(context, bean.btnText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getClickListener() != null) {
                    bean.getClickListener().onButtonClick(dialog, v);
                } else {
                    dismissDialog(dialog);
                }
            }
        });
        root.addView(button);
        return setup(dialog, root, isSystemAlert);
    }

    public static Dialog makeDoubleBtnConfirmDialog(Context context, DoubleBtnConfirmBean bean, boolean isSystemAlert) {
        Dialog dialog = new Dialog(context);
        LinearLayout root = makeTextContent(context, bean.title, bean.message);
        setContentGravity(root, bean.getContentTextGravity());
        root.addView(makeDoubleButtons(context, dialog, bean));
        return setup(dialog, root, isSystemAlert);
    }

    /**
     * 双按钮确认对话框，正文中出现的协议名可点击
     */
    public static Dialog makeDoubleBtnConfirmWithSpanDialog(Context context, DoubleBtnConfirmBean bean, boolean isSystemAlert) {
        Dialog dialog = new Dialog(context);
        LinearLayout root = makeTextContent(context, bean.title, makeAgreementSpan(bean));
        TextView messageView = (TextView) root.getChildAt(1);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        setContentGravity(root, bean.getContentTextGravity());
        root.addView(makeDoubleButtons(context, dialog, bean));
        return setup(dialog, root, isSystemAlert);
    }

    public static EditDialog makeDoubleBtnEditDialog(Context context, EditDialogBean bean, boolean isSystemAlert) {
        EditDialog dialog = new EditDialog(context, bean);
        setSystemAlert(dialog, isSystemAlert);
        return dialog;
    }

    public static LoadingDialog makeLoadingDialog(Context context, LoadingDialogBean bean, boolean isSystemAlert) {
        LoadingDialog dialog = new LoadingDialog(context, bean);
        setSystemAlert(dialog, isSystemAlert);
        return dialog;
    }

    public static TextDialog makeTextDialog(Context context, TextLoadingDialogBean bean, boolean isSystemAlert) {
        TextDialog dialog = new TextDialog(context, bean);
        setSystemAlert(dialog, isSystemAlert);
        return dialog;
    }

    public static RecordDialog makeRecordDialog(Context context, RecordDialogBean bean, boolean isSystemAlert) {
        RecordDialog dialog = new RecordDialog(context, bean);
        setSystemAlert(dialog, isSystemAlert);
        return dialog;
    }

    /**
     * 选项列表加底部按钮
     */
    public static Dialog makeButtonListDialog(Context context, final ButtonListBean bean, boolean isSystemAlert) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = makeTextContent(context, bean.title, null);
        CharSequence[] items = bean.items == null ? new CharSequence[0] : bean.items;
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            Button item = makeButton(context, items[i]);
            item.setGravity(bean.gravity);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getClickListener() != null) {
                        bean.getClickListener().onItemClick(dialog, position, v);
                    }
                }
            });
            root.addView(item);
        }
        Button bottom = makeButton(context, bean.bottomBtnText);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getClickListener() != null) {
                    bean.getClickListener().onBottomButtonClick(dialog, v);
                } else {
                    dismissDialog(dialog);
                }
            }
        });
        root.addView(bottom);
        return setup(dialog, root, isSystemAlert);
    }

    /**
     * 从底部弹出的选项对话框
     */
    public static Dialog makeBottomConfirmDialog(Context context, final BottomConfirmBean bean, boolean isSystemAlert) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = makeTextContent(context, bean.title, bean.desc);
        CharSequence[] items = bean.items == null ? new CharSequence[0] : bean.items;
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            Button item = makeButton(context, items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.clickListener != null) {
                        bean.clickListener.onItemClick(dialog, v, position);
                    }
                }
            });
            root.addView(item);
        }
        Button bottom = makeButton(context, bean.bottomBtnText);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.clickListener != null) {
                    bean.clickListener.onBottomBtnClick(dialog, v);
                } else {
                    dismissDialog(dialog);
                }
            }
        });
        root.addView(bottom);
        setup(dialog, root, isSystemAlert);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * 单列滚轮选择，右按钮回传选中的项
     */
    public static Dialog makeDoubleBtnSingleWheelDialog(Context context, final DoubleBtnSingleWheelBean bean, boolean isSystemAlert) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = makeTextContent(context, null, null);
        final NumberPicker picker = new NumberPicker(context);
        String[] items = bean.items == null || bean.items.length == 0 ? new String[]{""} : bean.items;
        picker.setMinValue(0);
        picker.setMaxValue(items.length - 1);
        picker.setDisplayedValues(items);
        picker.setWrapSelectorWheel(false);
        picker.setValue(Math.max(0, Math.min(items.length - 1, bean.selectIndex)));
        root.addView(picker);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button left = makeButton(context, bean.leftBtnText);
        Button right = makeButton(context, bean.rightBtnText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getClickListener() != null) {
                    bean.getClickListener().onLeftClick(dialog, v);
                } else {
                    dismissDialog(dialog);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getClickListener() != null) {
                    bean.getClickListener().onRightClick(dialog, v, picker.getValue());
                } else {
                    dismissDialog(dialog);
                }
            }
        });
        buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return setup(dialog, root, isSystemAlert);
    }

    private static LinearLayout makeDoubleButtons(Context context, final Dialog dialog, final DoubleBtnConfirmBean bean) {
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button left = makeButton(context, bean.leftBtnText);
        Button right = makeButton(context, bean.rightBtnText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getClickListener() != null) {
                    bean.getClickListener().onLeftClick(dialog, v);
                } else {
                    dismissDialog(dialog);
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getClickListener() != null) {
                    bean.getClickListener().onRightClick(dialog, v);
                } else {
                    dismissDialog(dialog);
                }
            }
        });
        if (!TextUtils.isEmpty(bean.leftBtnText)) {
            buttons.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        buttons.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return buttons;
    }

    private static CharSequence makeAgreementSpan(DoubleBtnConfirmBean bean) {
        if (bean.message == null) {
            return null;
        }
        SpannableString span = new SpannableString(bean.message);
        List<AgreementBean> agreements = bean.agreements;
        if (agreements == null) {
            return span;
        }
        String text = bean.message.toString();
        final int color = bean.spanColor;
        for (final AgreementBean agreement : agreements) {
            if (TextUtils.isEmpty(agreement.name)) {
                continue;
            }
            int start = text.indexOf(agreement.name);
            while (start >= 0) {
                int end = start + agreement.name.length();
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (agreement.listener != null) {
                            agreement.listener.agreementClick(agreement.url);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(agreement.name, end);
            }
        }
        return span;
    }

    /**
     * 标题（第 0 个子控件）和正文（第 1 个子控件），为空的隐藏
     */
    private static LinearLayout makeTextContent(Context context, CharSequence title, CharSequence message) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        root.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextSize(15);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(messageView);
        return root;
    }

    private static void setContentGravity(LinearLayout root, int gravity) {
        if (gravity != 0) {
            ((TextView) root.getChildAt(1)).setGravity(gravity);
        }
    }

    private static Button makeButton(Context context, CharSequence text) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        return button;
    }

    private static Dialog setup(Dialog dialog, View content, boolean isSystemAlert) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        setSystemAlert(dialog, isSystemAlert);
        return dialog;
    }

    private static void setSystemAlert(Dialog dialog, boolean isSystemAlert) {
        Window window = dialog.getWindow();
        if (isSystemAlert && window != null) {
            window.setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
