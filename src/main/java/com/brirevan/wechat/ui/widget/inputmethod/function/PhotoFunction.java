/*
 * Button action that opens the media selector. It supplies the label and icon resources, and on
 * click it records a self-photo statistic, then starts MediaSelectActivity for a result with an
 * entry animation from the bottom.
 */
package com.brirevan.wechat.ui.widget.inputmethod.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.StringRes;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.media.selector.MediaSelectActivity;

public class PhotoFunction extends ChatFunctions implements IChatFunction {


    public PhotoFunction(Context context) {
        super(context);
    }

    @Override
    @StringRes
    public int getNameResId() {
        return R.string.chat_dialog_self_photo;
    }

    @Override
    public int getIcon() {
        return R.drawable.chat_ic_photo_default;
    }

    @Override
    public void onClick(final Activity activity) {
        ChatBehaviorReporter.reportSelfPhoto(activity.getApplicationContext());
        // The launching activity gets request code 100 back in onActivityResult when the selector
        // returns; the exit animation of 0 on the next line means the current screen has none.
        activity.startActivityForResult(new Intent(activity, MediaSelectActivity.class), 100);
        activity.overridePendingTransition(R.anim.activity_enter_bottom_in, 0);
    }
}
