package com.brirevan.http.bean;

/**
 * 服务器响应：{code, desc, data}；code 为 "000001" 时成功。
 * 拦截器补上请求的 url 和 http 状态码。
 */
public class HttpResponse<T> {
    public static final String SUCCESS_CODE = "000001";

    private String code;
    private String desc;
    private T data;
    private String url;
    private int httpStatusCode;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(code);
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    @Override
    public String toString() {
        return "HttpResponse{code='" + code + "', desc='" + desc + "', data=" + data + ", url='" + url
                + "', httpStatusCode=" + httpStatusCode + '}';
    }
}
