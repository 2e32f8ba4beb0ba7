package com.brirevan.common.http;

/**
 * 请求失败：服务器返回了失败的业务码，或请求本身没有成功（网络、解析等，见 getCause）。
 */
public class HttpBusinessException extends RuntimeException {

    /** 服务器返回的业务码，请求本身失败时为 null */
    private final String serverCode;
    private final String desc;
    private final String url;
    private final int httpStatusCode;

    public HttpBusinessException(String serverCode, String desc, String url, int httpStatusCode) {
        super("http business error, code:" + serverCode + ", desc:" + desc + ", url:" + url);
        this.serverCode = serverCode;
        this.desc = desc;
        this.url = url;
        this.httpStatusCode = httpStatusCode;
    }

    public HttpBusinessException(Throwable cause) {
        super(cause == null ? "http error" : cause.toString(), cause);
        this.serverCode = null;
        this.desc = cause == null ? null : cause.getMessage();
        this.url = null;
        this.httpStatusCode = 0;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
