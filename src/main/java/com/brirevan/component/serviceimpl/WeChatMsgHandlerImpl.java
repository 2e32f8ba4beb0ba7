/*
 * Routes incoming push and IM messages to the chat module. Push messages accepted by WeChatMsgUtil
 * are dispatched through the push manager. IM messages of the delete-yellow-information type are
 * parsed from JSON and handed to WeChatMsgUtil. Each method returns true when it consumed the
 * message and false otherwise.
 */
package com.brirevan.component.serviceimpl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brirevan.common.push.PushType;
import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.component.api.wechat.IWeChatMsgHandler;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.common.util.WeChatMsgUtil;
import com.brirevan.wechat.manager.push.WeChatPushManager;
import com.brirevan.wechat.model.entities.view.YellowInformationMsgRes;

public class WeChatMsgHandlerImpl implements IWeChatMsgHandler {

    private static final String TAG = "WeChatMsgHandler";
    private final Context mContext;

    public WeChatMsgHandlerImpl(Context context) {
        // Keeps the application context, so the handler never holds on to the caller's activity.
        this.mContext = context.getApplicationContext();
    }

    @Override
    public boolean onReceivePushMessage(@NonNull PushMessage message) {
        // A false result from WeChatMsgUtil means the message is not handled here, so nothing is
        // dispatched.
        if (!WeChatMsgUtil.handlePushMessage(message)) {
            return false;
        }
        WeChatPushManager.getInstance().dispatchPushMessage(mContext, message);
        return true;
    }

    @Override
    public boolean onReceiveImMessage(@NonNull ImMessage imMessage) {
        if (imMessage.getType() == PushType.DELETE_YELLOW_INFORMATION) {
            LogUtil.d(TAG, "收到删除黄色信息的通知. DELETE_YELLOW_INFORMATION");
            String content = imMessage.getContent();
            LogUtil.d(TAG, "delete yellow information notify:" + content);
            // The content is parsed as JSON into YellowInformationMsgRes, and true is returned for
            // this type whatever the parse yields.
            YellowInformationMsgRes msgRes = JsonUtil.fromJSON(content, YellowInformationMsgRes.class);
            WeChatMsgUtil.handleYellowInformationMsg(msgRes);
            return true;
        }
        return false;
    }
}
