/*
 * Button action that supplies the video label and icon and, on click, opens the video recording
 * screen through ChatVideoRecordActivity.launch.
 */
package com.brirevan.wechat.ui.widget.inputmethod.function;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.StringRes;

import com.brirevan.wechat.statistics.ChatBehaviorReporter;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.mediabrowse.ChatVideoRecordActivity;

public class VideoFunction extends ChatFunctions implements IChatFunction {


    public VideoFunction(Context context) {
        super(context);
    }

    @Override
    @StringRes
    public int getNameResId() {
        return R.string.chat_dialog_video;
    }

    @Override
    public int getIcon() {
        return R.drawable.chat_ic_video_default;
    }

    @Override
    public void onClick(final Activity activity) {
        ChatVideoRecordActivity.launch(activity, new ChatVideoRecordActivity.LaunchCallback() {
            @Override
            public void onLaunch() {
                // The video statistic is recorded inside the launch callback, not before the call,
                // so it happens whenever launch invokes onLaunch.
                ChatBehaviorReporter.reportVideo(activity.getApplicationContext());
            }
        });
    }
}
