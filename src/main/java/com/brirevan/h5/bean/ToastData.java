/*
 * Describes a toast message and its display length as a value that can be logged or turned into
 * JSON through JsonUtil.
 */
package com.brirevan.h5.bean;

import com.brirevan.watch.util.JsonUtil;

public class ToastData {

    /**
     * Codes for lengthType; a lengthType that was never set stays 0, which matches neither
     * constant.
     */
    public static final int LONG_TOAST = 1;

    public static final int SHORT_TOAST = 2;

    private int lengthType;
    
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLengthType() {
        return lengthType;
    }

    public void setLengthType(int lengthType) {
        this.lengthType = lengthType;
    }

    @Override
    public String toString() {
        return "ToastData{" +
                "lengthType=" + lengthType +
                ", msg='" + msg + '\'' +
                '}';
    }
    
    /**
     * Serialization is handed entirely to JsonUtil.toJSON with this object as input.
     */
    public String toJson() {
        return JsonUtil.toJSON(this);
    }
}
