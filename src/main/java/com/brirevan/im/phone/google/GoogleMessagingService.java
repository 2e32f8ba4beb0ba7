/*
 * Firebase messaging entry point. Data-only messages go to GooglePushManager.sendPassThroughMsg as
 * FCM pass-through messages, while messages with a notification part are only logged. New
 * registration tokens are stored through ThirdPushUtil.
 */
package com.brirevan.im.phone.google;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.im.phone.thirdpush.GooglePushManager;
import com.brirevan.log.LogUtil;

import java.util.Map;

public class GoogleMessagingService extends FirebaseMessagingService {

    private static final String TAG = LogTag.tag("GoogleMessagingService");

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        LogUtil.d(TAG, "Google Push From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        //1.数据(data)消息体
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> payloadMaps = remoteMessage.getData();
        // Only a message with no notification and a non-empty data map is forwarded, and only its
        // "payload" entry. If that key is absent, sendPassThroughMsg rejects the null content.
        if (notification == null && payloadMaps != null && payloadMaps.size() > 0) {
            LogUtil.d(TAG, "Message data payload: " + JsonUtil.toJSON(payloadMaps));
            GooglePushManager.sendPassThroughMsg(this,"FCM", "com.brirevan.im.google.push",payloadMaps.get("payload"));
        } else if (notification != null) {
            LogUtil.d(TAG, "title:" + notification.getTitle());
            LogUtil.d(TAG, "content:" + notification.getBody());
        } else {
            LogUtil.d(TAG,"notification is null");
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d(TAG, "Google FCM Token:\n" + token);

        // Keeps the stored registration ID current when Firebase issues a new token after startup.
        ThirdPushUtil.saveThirdPushRegId(token);
    }
}
