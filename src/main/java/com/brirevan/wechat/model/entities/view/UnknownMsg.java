package com.brirevan.wechat.model.entities.view;

/**
 * 当前版本不认识的消息类型，列表中显示其附带的文字或默认提示。
 */
public class UnknownMsg extends ChatMsg {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
