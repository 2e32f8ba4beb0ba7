package com.brirevan.wechat.model.entities.view;

/**
 * Where an emoji comes from: the app's name and logo.
 */
public class EmojiSourceDetail {

    private String name;
    private String appLogoPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppLogoPath() {
        return appLogoPath;
    }

    public void setAppLogoPath(String appLogoPath) {
        this.appLogoPath = appLogoPath;
    }
}
