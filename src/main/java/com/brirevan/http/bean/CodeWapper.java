package com.brirevan.http.bean;

/**
 * 请求失败的错误码：本地错误码 code、服务器返回的 serverCode、描述 desc 及附带数据 data
 */
public class CodeWapper {
    public int code;
    public int serverCode;
    public String desc;
    public Object data;

    public CodeWapper() {
    }

    public CodeWapper(int code, int serverCode, String desc) {
        this.code = code;
        this.serverCode = serverCode;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "CodeWapper{code=" + code + ", serverCode=" + serverCode + ", desc='" + desc + "'}";
    }
}
