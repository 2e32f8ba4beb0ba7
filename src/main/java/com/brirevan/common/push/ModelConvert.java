/*
 * Turns a PushMessage into an ImMessageData by copying its header fields, then, for message type 1
 * only, decoding the raw payload bytes as UTF-8 JSON into an ImMessage. If the parsed message has
 * no watch id, one is looked up from the account id before the message is attached. Any other type
 * is logged as an error and returned without a message.
 */
package com.brirevan.common.push;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.nio.charset.Charset;

/**
 * model转化
 */
public class ModelConvert {
    private static final String TAG = "ModelConvert";

    /**
     * pushMessage 转化为 ImMessageData
     */
    public static ImMessageData toImMessageData(Context context, PushMessage pushMessage) {

        ImMessageData data = new ImMessageData();
        data.setMsgType(pushMessage.getMsgType());
        data.setAccountId(pushMessage.getImAccountId());
        data.setDialogId(pushMessage.getDialogId());
        data.setSyncKey(pushMessage.getSyncKey());
        data.setMsgId(pushMessage.getMsgId());
        data.setRegistId(pushMessage.getRegistId());
        data.setCreateTime(pushMessage.getCreateTime());


        if (pushMessage.getMsgType() == 1) {
            ImMessage message;

            // A null payload skips parsing and leaves message null, so type 1 can still return
            // data whose message is null.
            if (pushMessage.getMsg() != null) {
                String msg = new String(pushMessage.getMsg(), Charset.forName("utf-8"));
                message = JsonUtil.fromJSON(msg, ImMessage.class);

            } else {
                message = null;
            }

            // The account id is read back from data, which already holds the value copied from the
            // push message.
            if (message != null && TextUtils.isEmpty(message.getWatchId())) {
                message.setWatchId(getWatchIdByImAccountId(context, data.getAccountId()));
                LogUtil.d(TAG, "watchId:" + message.getWatchId());
            }

            data.setMessage(message);

        } else {
            LogUtil.e("unknow msg type.");
        }
        return data;
    }

    private static String getWatchIdByImAccountId(Context context, long accountId) {
        return "";
    }

}
