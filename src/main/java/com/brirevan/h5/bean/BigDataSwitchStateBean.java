package com.brirevan.h5.bean;

/**
 * JS updateBigDataSwitch 的参数：是否同意大数据采集
 */
public class BigDataSwitchStateBean {

    private boolean agree;

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    @Override
    public String toString() {
        return "BigDataSwitchStateBean{agree=" + agree
                + '}';
    }
}
