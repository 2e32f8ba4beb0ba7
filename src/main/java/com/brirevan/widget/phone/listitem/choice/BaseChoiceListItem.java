package com.brirevan.widget.phone.listitem.choice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 可勾选的列表项：左侧标题与副标题，右侧勾选框；点整行时交给 ChoiceItemClickListener
 */
public class BaseChoiceListItem extends RelativeLayout {

    protected final TextView titleView;
    protected final TextView content1View;
    protected final CheckBox checkBox;
    private ChoiceItemClickListener choiceItemClickListener;

    public BaseChoiceListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        content1View = new TextView(context);
        content1View.setTextSize(13);
        texts.addView(titleView);
        texts.addView(content1View);
        checkBox = new CheckBox(context);
        checkBox.setId(View.generateViewId());
        checkBox.setClickable(false);
        // the texts end where the check box begins, so a long subtitle wraps instead of running under it
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(START_OF, checkBox.getId());
        textParams.addRule(ALIGN_PARENT_START);
        addView(texts, textParams);
        LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkParams.addRule(ALIGN_PARENT_END);
        checkParams.addRule(CENTER_VERTICAL);
        addView(checkBox, checkParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceItemClickListener != null) {
                    choiceItemClickListener.choiceItemClickListener(v, checkBox);
                }
            }
        });
    }

    public void setChoiceItemClickListener(ChoiceItemClickListener listener) {
        this.choiceItemClickListener = listener;
    }

    public void setItemChoiceChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setContent1Text(String text) {
        content1View.setText(text);
    }

    /**
     * 列表项被点击
     */
    public interface ChoiceItemClickListener {
        void choiceItemClickListener(View view, CheckBox checkBox);
    }
}
