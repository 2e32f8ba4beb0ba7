/*
 * Reports push-message analytics events. Each method builds a string map holding the app's package
 * name, the message content and the current time in epoch milliseconds. It then passes the map to
 * BehaviorUtil.customEvent, along with the package name and a null argument. Four methods send the
 * same "ThirdMsgReceive" event and differ only in the THIRD_MSG_SOURCE tag.
 * onReceivePassThroughMsg sends a separate event with the platform, the message's own creation
 * time and whether the message was parsed. The methods are static and keep no state, so they may
 * be called in any order.
 */
package com.brirevan.im.phone.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;
import java.util.Map;

public class DAManager {

    /**
     * 接收到推送消息
     */
    public static void receiverUMeng(Context context, String content) {
        String packageName = context.getPackageName();
        Map<String, String> input = new HashMap<>();
        input.put("PACKAGE_NAME", context.getPackageName());
        input.put("THIRD_MSG_SOURCE", "UMENG");
        input.put("THIRD_MSG_CONTENT", content);
        // The receive time is the moment of reporting, stored as the decimal string of
        // System.currentTimeMillis because the map holds only strings.
        input.put("THIRD_MSG_RECEIVE_TIME", String.valueOf(System.currentTimeMillis()));
        BehaviorUtil.customEvent(context, "ThirdMsgReceive", packageName, null, input);
    }

    public static void clickHuaWei(Context context, String content) {
        String packageName = context.getPackageName();
        Map<String, String> input = new HashMap<>();
        input.put("PACKAGE_NAME", context.getPackageName());
        input.put("THIRD_MSG_SOURCE", "HUAWEI");//华为
        input.put("THIRD_MSG_CONTENT", content);
        input.put("THIRD_MSG_RECEIVE_TIME", String.valueOf(System.currentTimeMillis()));
        BehaviorUtil.customEvent(context, "ThirdMsgReceive", packageName, null, input);
    }

    public static void clickXiaoMi(Context context, String content) {
        String packageName = context.getPackageName();
        Map<String, String> input = new HashMap<>();
        input.put("PACKAGE_NAME", context.getPackageName());
        // The click and receive variants share one event name, so this source tag is the only
        // field that tells a click from a receipt.
        input.put("THIRD_MSG_SOURCE", "XiaoMiClick");//小米
        input.put("THIRD_MSG_CONTENT", content);
        input.put("THIRD_MSG_RECEIVE_TIME", String.valueOf(System.currentTimeMillis()));
        BehaviorUtil.customEvent(context, "ThirdMsgReceive", packageName, null, input);
    }

    public static void receiveXiaoMi(Context context, String content) {
        String packageName = context.getPackageName();
        Map<String, String> input = new HashMap<>();
        input.put("PACKAGE_NAME", context.getPackageName());
        input.put("THIRD_MSG_SOURCE", "XiaoMiReceive");//小米
        input.put("THIRD_MSG_CONTENT", content);
        input.put("THIRD_MSG_RECEIVE_TIME", String.valueOf(System.currentTimeMillis()));
        BehaviorUtil.customEvent(context, "ThirdMsgReceive", packageName, null, input);
    }

    /**
     * 接收到厂商通道透传消息
     *
     * @param context            上下文
     * @param platform           消息平台
     * @param content            消息内容
     * @param sendBroadcast      消息创建时间
     * @param analysisSuccessful 解析是否成功
     */
    public static void onReceivePassThroughMsg(Context context, String platform, String content,
                                         long sendBroadcast, boolean analysisSuccessful) {
        String packageName = context.getPackageName();
        Map<String, String> input = new HashMap<>();
        input.put("PACKAGE_NAME", context.getPackageName());
        input.put("PLATFORM", platform);
        input.put("THIRD_MSG_CONTENT", content);
        input.put("THIRD_MSG_RECEIVE_TIME", String.valueOf(System.currentTimeMillis()));
        // The value is stored as given. GooglePushManager passes 0 when the payload could not be
        // parsed, so 0 here means no creation time was available.
        input.put("THIRD_MSG_CREATE_TIME", String.valueOf(sendBroadcast));
        // Written as "true" or "false", so parsed messages can be separated from unparsed ones.
        input.put("ANALYSIS_SUCCESS", String.valueOf(analysisSuccessful));
        BehaviorUtil.customEvent(context, "receive_pass_through_msg", packageName, null, input);
    }

}
