package com.brirevan.widget.phone.listitem.choice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带副标题、右侧勾选的列表项
 */
public class SubtitleRightChoiceListItem extends BaseChoiceListItem {

    public SubtitleRightChoiceListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
