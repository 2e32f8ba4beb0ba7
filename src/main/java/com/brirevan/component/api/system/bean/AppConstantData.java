package com.brirevan.component.api.system.bean;

/**
 * 应用常量：键与值
 */
public class AppConstantData {

    private String k;
    private String v;

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public String toString() {
        return "AppConstantData{" +
                "k=" + k +
                ", v=" + v +
                '}';
    }
}
