/*
 * Holds the fields of a message-send report. ChatBehaviorReporter.reportMessageSend fills them in,
 * and MessageEventTracker.reportSendMsg sends the map built by toParams. Each call to toParams
 * creates a new map and logs the message id.
 */
package com.brirevan.wechat.statistics;

import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * 消息发送事件上报的数据
 */
public class SendMsgEvent {

    /**
     * Possible values for code. Callers may pass other strings, such as the CODE_ constants in
     * ChatBehaviorReporter.
     */
    public static final String SUCCESS = "Success";
    public static final String FAILURE = "Failure";

    /**
     * im的主机
     */
    public String host;

    /**
     * 网络是否可用
     */
    public boolean netConnected;
    /**
     * 网络类型;用于统计消息发送或接收的网络信息
     */
    public String networkType;
    /**
     * im推送状态，即长连接状态
     */
    public int imStatus;
    /**
     * mobileID
     */
    public String mobileId;

    /**
     * 与该微聊账号绑定的手表id
     */
    public String watchId;

    /**
     * 消息的id
     */
    public String msgId;
    /**
     * 内容类型
     */
    public int contentType;

    /**
     * 消息类型
     */
    public String msgType;

    /**
     * 发送消息所用的时间
     */
    public long timeSpend;

    /**
     * 上报结果
     */
    public String code;

    /**
     * dialogId(避免埋点出错时，无法知道原因)
     */
    public Long dialogId;

    public HashMap<String, String> toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("contentType", String.valueOf(contentType));
        params.put("mobileId", mobileId);
        params.put("watchId", watchId);
        params.put("imStatus", String.valueOf(imStatus));
        params.put("isNetConnected", String.valueOf(netConnected));
        params.put("networkType", networkType);
        params.put("host", host);
        params.put("msgId", msgId);
        params.put("msgType", msgType);
        params.put("timeSpend", String.valueOf(timeSpend));
        params.put("code", code);
        // dialogId is a boxed Long, so a null id is sent as the string "null".
        params.put("im_dialog_id", String.valueOf(dialogId));
        // Logs the message id every time the map is built.
        LogUtil.d("SendMsgEvent", "Message is -->>" + msgId);
        return params;
    }
}
