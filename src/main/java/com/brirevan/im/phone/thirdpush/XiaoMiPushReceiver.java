/*
 * Receives XiaoMi push SDK callbacks. Pass-through payloads go to
 * ThirdPushManager.sendPassThroughMsg, notification arrivals and clicks are parsed for dialogId
 * and syncKey and reported to DAManager, a click also brings the app's launch activity forward,
 * and a successful register result stores the reg id through ThirdPushUtil. The parsing and
 * command handlers catch any exception and only log it.
 */
package com.brirevan.im.phone.thirdpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.third.ThirdPushUtil;
import com.brirevan.im.phone.bigdata.DAManager;
import com.brirevan.log.LogUtil;

import java.util.List;
import java.util.Map;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    public static final String TAG = LogTag.tag("XiaoMiPushReceiver");

    public XiaoMiPushReceiver() {
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {
        LogUtil.i(TAG, "收到一条小米推送消息onReceiveMessage：" + message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtil.i(TAG, "小米推送透传消息到达onReceivePassThroughMessage:" + message);
        // A null message is dropped here, so message.getContent() below cannot fail on null.
        if(message == null) {
            return;
        }

        ThirdPushManager.sendPassThroughMsg(context, "XIAOMI", "com.brirevan.im.xiaomi.push", message.getContent());
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtil.d(TAG, "xiaomi push notification on clicked：" + message);

        // Extras are optional: a missing map or key leaves that id at 0, e.g. extras
        // {"dialogId":"42"} report dialogId 42 and syncKey 0. A non-numeric or non-String value
        // throws inside the try, skipping the DAManager report.
        if (message != null) {
            try {
                Map extra = message.getExtra();
                long dialogId=0;
                long syncKey=0;
                if(extra!=null){
                    String dialogIdStr = (String)extra.get("dialogId");
                    if (dialogIdStr != null) {
                        dialogId = Long.valueOf(dialogIdStr);
                    }
                    String syncKeyStr = (String)extra.get("syncKey");
                    if (syncKeyStr != null) {
                        syncKey=Long.valueOf(syncKeyStr);
                    }
                }
                LogUtil.i(TAG, "xiaomi push msg received, dialogId: " + dialogId+
                        " syncKey: " + syncKey);
                DAManager.clickXiaoMi(context,"dialogId: " + dialogId+
                        " syncKey: " + syncKey);
            }catch (Exception e){
                LogUtil.e(TAG, e);
            }
        }
        // Sits outside the try, so the app is launched for every click, including a null message
        // or one whose extras failed to parse.
        this.launchApp(context);
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtil.i(TAG, "小米推送通知消息到达onNotificationMessageArrived：" + message);

        // Same parsing as the click handler, but the result goes to DAManager.receiveXiaoMi and
        // the app is not launched.
        if (message != null) {
            try {
                Map extra = message.getExtra();
                long dialogId=0;
                long syncKey=0;
                if(extra!=null){
                    String dialogIdStr = (String)extra.get("dialogId");
                    if (dialogIdStr != null) {
                        dialogId = Long.valueOf(dialogIdStr);
                    }
                    String syncKeyStr = (String)extra.get("syncKey");
                    if (syncKeyStr != null) {
                        syncKey=Long.valueOf(syncKeyStr);
                    }
                }
                LogUtil.i(TAG, "xiaomi push msg received, dialogId: " + dialogId+
                        " syncKey: " + syncKey);
                DAManager.receiveXiaoMi(context,"dialogId: " + dialogId+
                        " syncKey: " + syncKey);
            }catch (Exception e){
                LogUtil.e(TAG, e);
            }
        }
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.i(TAG, "小米推送onCommandResult：" + message);
        // A null message or a non-String argument throws inside this try and is only logged.
        try {
            String command = message.getCommand();
            List arguments = message.getCommandArguments();
            // The size checks turn missing arguments into null instead of throwing, e.g. a
            // one-element list gives cmdArg2 null.
            String cmdArg1 = arguments != null && arguments.size() > 0? (String)arguments.get(0):null;
            String cmdArg2 = arguments != null && arguments.size() > 1? (String)arguments.get(1):null;
            LogUtil.i(TAG, "command:" + command);
            LogUtil.i(TAG, "cmdArg1:" + cmdArg1);
            LogUtil.i(TAG, "cmdArg2:" + cmdArg2);
        }catch(Exception e){
            LogUtil.e(TAG, e);
        }

    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        try{
            String command = message.getCommand();
            List arguments = message.getCommandArguments();
            String regId = arguments != null && arguments.size() > 0? (String)arguments.get(0):null;
            // Saving happens only for the "register" command with result code 0 and a non-empty
            // regId, so a stored id is not overwritten with an empty one.
            if("register".equals(command)) {
                if(message.getResultCode() == 0L) {
                    LogUtil.i(TAG, "mRegId:" + regId);
                    if(!TextUtils.isEmpty(regId)) {
                        ThirdPushUtil.saveThirdPushRegId(regId);
                    }
                } else {
                    LogUtil.e(TAG, "xiaomi push register error:" + message.getResultCode());
                }
            }

        } catch (Exception e){
            LogUtil.e(TAG, e);
        }

    }

    private void launchApp(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        // If the package has no launch activity, only an error is logged and the click opens
        // nothing.
        if (launchIntent == null) {
            LogUtil.e(TAG, "cannot find app: " + context.getPackageName());
        } else {
            launchIntent.setPackage(null);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.startActivity(launchIntent);
        }
    }

}
