/*
 * Holds the fields of a message-received report. MessageEventTracker.reportReceiveMsg sends them
 * after toParams turns them into a string map.
 */
package com.brirevan.wechat.statistics;

import java.util.HashMap;

public class ReceiveMsgEvent {
    /**
     * im的主机
     */
    public String host;

    /**
     * 网络是否可用,true代表可用,false代表不可用
     */
    public boolean netConnected;

    /**
     * 网络类型;用于统计消息发送或接收的网络信息
     */
    public String networkType;

    /**
     * im长链接状态
     */
    public int imStatus;
    /**
     * 消息的id
     */
    public String msgId;
    /**
     * 消息类型
     */
    public String msgType;

    /**
     * 消息的接收时间戳
     */
    public long receiveTime;

    /**
     * 服务器返回的创建时间戳
     */
    public long createTime;

    /**
     * Numbers and the boolean go through String.valueOf. Null string fields are stored as null
     * values rather than being skipped.
     */
    public HashMap<String, String> toParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("imStatus", String.valueOf(imStatus));
        params.put("isNetConnected", String.valueOf(netConnected));
        params.put("networkType", networkType);
        params.put("host", host);
        params.put("msgId", msgId);
        params.put("msgType", msgType);
        params.put("receiveTime", String.valueOf(receiveTime));
        params.put("createTime", String.valueOf(createTime));
        return params;
    }
}
