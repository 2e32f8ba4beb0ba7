/*
 * Receives IM broadcasts and routes them by action. A sync response carries a PushMessage in the
 * "data" extra, which goes to ImBuffer.dispatch for buffered or direct delivery. The Xiaomi,
 * Huawei and Google channel actions all go through forwardPassThrough, which parses the JSON
 * "content" extra into an IMPassThroughMessage. Only content type 470 is re-broadcast, scoped to
 * this app's package; other types are logged and dropped. Intents with any other action are
 * ignored.
 */
package com.brirevan.imphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.phone.thirdpush.IMPassThroughMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

/**
 * 广播接收器
 */
public class IMReceiver extends BroadcastReceiver {
    private static final String TAG = "IMReceiver";

    /**
     * Action strings for the three push channels; each leads to the same forwarding, the channel
     * only changes the log text.
     */
    public interface PushAction {
        // 小米通道
        String xiaomiPushAction = "com.brirevan.im.xiaomi.push";
        // 华为通道
        String huaweiPushAction = "com.brirevan.im.huawei.push";
        // 谷歌通道
        String googlePushAction = "com.brirevan.im.google.push";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            LogUtil.e("intent is null");
            return;
        }
        LogUtil.d(TAG, TAG);
        String action = intent.getAction();
        if ("com.brirevan.im.core.sync_response".equals(action)) {
            // The PushMessage arrives as a Parcelable extra; when it is missing, handling stops
            // below without dispatch.
            PushMessage pushMessage = intent.getParcelableExtra("data");
            LogUtil.i("receive push data message:" + pushMessage);
            if (pushMessage == null) {
                LogUtil.w(TAG, "pushMessage is null");
                return;
            }
            // ImBuffer may hold the message up to one second before delivery, depending on its
            // content type.
            ImBuffer.dispatch(pushMessage);
        } else if (PushAction.googlePushAction.equals(action)) {
            LogUtil.d(TAG, "google透传");
            forwardPassThrough(context, intent);
        } else if (PushAction.xiaomiPushAction.equals(action)) {
            LogUtil.d(TAG, "小米透传");
            forwardPassThrough(context, intent);
        } else if (PushAction.huaweiPushAction.equals(action)) {
            LogUtil.d(TAG, "华为透传");
            forwardPassThrough(context, intent);
        }
    }

    /**
     * Requires extras and a non-empty "content" string; "platform" may be null and is forwarded
     * unchanged.
     */
    private void forwardPassThrough(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            LogUtil.e(TAG, "bundle==null");
            return;
        }
        String content = bundle.getString("content");
        String platform = bundle.getString("platform");
        if (TextUtils.isEmpty(content)) {
            LogUtil.e(TAG, "content==null");
            return;
        }
        // A null result means the JSON did not parse into the expected type, and the message is
        // dropped.
        IMPassThroughMessage imPassThroughMessage = JsonUtil.fromJSON(content, IMPassThroughMessage.class);
        if (imPassThroughMessage == null) {
            LogUtil.e(TAG, "imPassThroughMessage==null");
            return;
        }
        LogUtil.d(TAG, "pass through message imPassThroughMessage content:" + imPassThroughMessage);
        // Type 470 is the only type re-broadcast, to the video chat calling action.
        if (imPassThroughMessage.getContentType() == 470) {
            Intent passIntent = new Intent();
            // Setting the package limits delivery to receivers inside this application.
            passIntent.setPackage(context.getPackageName());
            passIntent.setAction("com.brirevan.watch.videochat.ACTION_PASS_THROUGH_CALLING");
            passIntent.putExtra("content", imPassThroughMessage);
            passIntent.putExtra("platform", platform);
            context.sendBroadcast(passIntent);
        } else {
            LogUtil.w(TAG, "pass through message unknown type:" + imPassThroughMessage.getContentType());
        }
    }
}
