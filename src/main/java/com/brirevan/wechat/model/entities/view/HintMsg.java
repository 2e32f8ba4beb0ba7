/*
 * A chat message subtype that adds a hint text and a hint type to the inherited ChatMsg fields,
 * and that can be rendered as JSON or as a JSON-like log string.
 */
package com.brirevan.wechat.model.entities.view;

import com.brirevan.watch.util.JsonUtil;

/**
 * 提示消息的信息
 *
 */
public class HintMsg extends ChatMsg {
    /**
     * 系统提示内容
     **/
    private String content;
    /**
     * 提示消息类型
     **/
    private int hintType = -1;

    /**
     *
     * @return 提示内容
     */
    public String getContent() {
        return content == null ? "" : content;
    }

    /**
     *
     * @param content 提示内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     *
     * @return 提示消息类型
     */
    public int getHintType() {
        // Returns -1 until setHintType is called, rather than the int default of 0.
        return hintType;
    }

    /**
     *
     * @param hintType 提示消息类型
     */
    public void setHintType(int hintType) {
        this.hintType = hintType;
    }

    /**
     * Passes the whole object, inherited state included, to JsonUtil.toJSON.
     */
    public String toJSON() {
        return JsonUtil.toJSON(this);
    }

    @Override
    public String toString() {
        return "{\"HintMsg\":"
                + "{\"content\":\""
                + content
                + '\"'
                + ",\"hintType\":"
                + hintType
                + "},\"super-HintMsg\":"
                + super.toString() + "}";
    }
}
