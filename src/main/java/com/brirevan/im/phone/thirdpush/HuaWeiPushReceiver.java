/*
 * Receiver for HMS push callbacks. onToken stores a non-empty token as the third-party
 * registration ID. The Bundle form of onPushMsg passes pass-through payloads to
 * ThirdPushManager.sendPassThroughMsg. onEvent handles a tapped notification by reporting the
 * click to DAManager and parsing the message IDs. Each override calls the superclass first, except
 * onPushState, which logs first.
 */
package com.brirevan.im.phone.thirdpush;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.im.phone.bigdata.DAManager;
import com.brirevan.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaWeiPushReceiver extends PushReceiver {

    public static final String TAG = LogTag.tag("HuaWeiPushReceiver");

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context,token,extras);
        String content = "华为推送获取token和belongId成功，token: " + token + "\n" + "belongId: " + extras.getString("belongId");
        // A null or empty token is not saved, so any previously stored ID stays in place.
        if (!TextUtils.isEmpty(token)) {
            ThirdPushUtil.saveThirdPushRegId(token);
        }

        LogUtil.i(TAG, "onToken:" + content);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context,msg,token);
        try {
            // Payload bytes are decoded as UTF-8. This overload only logs the text and does not
            // forward it.
            String content = new String(msg, "UTF-8");
            LogUtil.i(TAG, "收到PUSH透传消息:" + content);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        super.onPushMsg(context,msg, bundle);
        try{
            String content  = new String(msg,"UTF-8");
            LogUtil.i(TAG, "收到PUSH透传消息:" + content);
            // Platform "HUAWEI" and action "com.brirevan.im.huawei.push" are what downstream receivers
            // use to tell this channel from FCM.
            ThirdPushManager.sendPassThroughMsg(context, "HUAWEI", "com.brirevan.im.huawei.push", content);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
        LogUtil.d(TAG, "huawei push event。");
        if(Event.NOTIFICATION_OPENED.equals(event)){
            LogUtil.d(TAG, "huawei push notification on clicked");
            // The "pushMsg" extra is reported as is, even when null, before it is parsed.
            String content = extras.getString("pushMsg");
            LogUtil.d(TAG, "content: " + content);
            DAManager.clickHuaWei(context, content);
            parserContent(content);
        }
    }


    private void parserContent(String content){
        try {
            // Expects a JSON array whose first element has "dialogId" and "syncKey" fields; for
            // [{"dialogId":"12","syncKey":"34"}] it logs dialogId 12 and syncKey 34. The values
            // are only logged. Malformed JSON, an empty array or a missing key throws
            // JSONException, which is logged.
            JSONArray data = new JSONArray(content);
            JSONObject o = data.getJSONObject(0);
            String  dialogIdStr = o.getString("dialogId");
            String syncKeyStr = o.getString("syncKey");
            long  dialogId = dialogIdStr != null ? Long.valueOf(dialogIdStr) : 0;
            long  syncKey = syncKeyStr != null ? Long.valueOf(syncKeyStr) : 0;
            LogUtil.i(TAG, "huawei push msg received, dialogId: " + dialogId + " syncKey: " + syncKey);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
    }


    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtil.d(TAG," huawei push state: " + pushState);
        super.onPushState(context, pushState);
    }
}
