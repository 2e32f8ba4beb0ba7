package com.brirevan.h5.bean;

import com.brirevan.watch.util.JsonUtil;
import java.util.Map;

/**
 * httpRequest 回给页面的结果：服务器返回的各项、原始响应体与响应头
 */
public class H5HttpResponse {

    private String code;

    private String desc;

    private Object data;

    private Object page;

    private Integer httpStatusCode;

    private String url;

    private Boolean success;

    private String body;

    private Map<String, String> header;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Integer getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(Integer httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public String toJSON() {
        return JsonUtil.toJSON(this);
    }

    @Override
    public String toString() {
        return "H5HttpResponse{code='" + code + '\''
                + ", desc='" + desc + '\''
                + ", data=" + data
                + ", page=" + page
                + ", httpStatusCode=" + httpStatusCode
                + ", url='" + url + '\''
                + ", success=" + success
                + ", body='" + body + '\''
                + ", header=" + header
                + '}';
    }
}
