package com.brirevan.operation.startpage.bean;

/**
 * 启动页参数的一项：k 为键，v 为 StartPageParam 的 JSON
 */
public class StartPageParamsBean {

    private String k;
    private String v;

    public String getK() {
        return k;
    }

    public String getV() {
        return v;
    }

    @Override
    public String toString() {
        return "StartPageParamsBean{k='" + k + "', v='" + v + "'}";
    }
}
