package com.brirevan.h5.bean;

/**
 * 页面的一条日志：type 0 debug，1 info，2 warn，3 error
 */
public class JsLog {

    private int type;

    private String tag;

    private String msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "JsLog{type=" + type
                + ", tag='" + tag + '\''
                + ", msg='" + msg + '\''
                + '}';
    }
}
