package com.brirevan.h5.js;

/**
 * 分享结果：在 JsResponse 之外带上分享的平台类型
 */
public class JsShareResponse<T> extends JsResponse<T> {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "JsShareResponse{type=" + type + ", " + super.toString() + '}';
    }
}
