/*
 * Opens ChatActivity for the broadcast, copying dialogId (default 0) and chatMode (default 4) into
 * the new intent.
 */
package com.brirevan.wechat.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirevan.wechat.ui.activity.ChatActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent newIntent = new Intent(context, ChatActivity.class);
        long dialogId = intent.getLongExtra("dialogId", 0l);
        int chatMode = intent.getIntExtra("chatMode", 4);
        newIntent.putExtra("dialogId", dialogId);
        newIntent.putExtra("chatMode", chatMode);
        // A receiver's context is not an Activity, so starting an activity from it needs a new
        // task.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newIntent);
    }
}
