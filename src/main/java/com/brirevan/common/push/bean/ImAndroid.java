package com.brirevan.common.push.bean;

/**
 * 安卓端的通知：标题、提示文字和附加信息
 */
public class ImAndroid {

    private String title;
    private String alert;
    private ImExtras extras;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public ImExtras getExtras() {
        return extras;
    }

    public void setExtras(ImExtras extras) {
        this.extras = extras;
    }
}
