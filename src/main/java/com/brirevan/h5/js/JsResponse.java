package com.brirevan.h5.js;

import com.brirevan.watch.util.JsonUtil;

/**
 * 回给页面的结果：code（000001 成功，000004 失败，A400000 参数无效，A400001 参数格式错误，
 * A100000 未知错误）、desc 与 data
 */
public class JsResponse<T> {

    private String code;

    private String desc;

    private T data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String toJSON() {
        return JsonUtil.toJSON(this);
    }

    @Override
    public String toString() {
        return "JsResponse{code='" + code + '\''
                + ", desc='" + desc + '\''
                + ", data=" + data
                + '}';
    }
}
