package com.brirevan.h5.bean;

/**
 * JS startAlipay 的参数：打开支付宝的地址
 */
public class StartAlipayBean {

    private String startUrl;

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    @Override
    public String toString() {
        return "StartAlipayBean{startUrl='" + startUrl + '\''
                + '}';
    }
}
