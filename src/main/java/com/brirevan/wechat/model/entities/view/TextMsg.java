package com.brirevan.wechat.model.entities.view;

/**
 * A text message as the chat list shows it.
 */
public class TextMsg extends ChatMsg {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
