package com.brirevan.h5.bean;

/**
 * JS massiveDataStatistic 的参数：data 为一段 json，内容见 CustomDataBean
 */
public class BigDataRequest {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BigDataRequest{data='" + data + '\''
                + '}';
    }
}
