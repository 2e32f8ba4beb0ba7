package com.brirevan.h5.bean;

/**
 * JS decryptH5Response 的参数：响应头（json）与响应体
 */
public class H5DecryptBean {

    private String header;

    private String data;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "H5DecryptBean{header='" + header + '\''
                + ", data='" + data + '\''
                + '}';
    }
}
