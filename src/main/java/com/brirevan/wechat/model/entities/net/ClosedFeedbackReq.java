package com.brirevan.wechat.model.entities.net;

import java.util.List;

/**
 * Body of POST /feedback.
 */
public class ClosedFeedbackReq {

    private String accountId;
    private String content;
    private String version;
    private String model;
    /** Cloud keys of the pictures the user added. */
    private List<String> imageKeys;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public List<String> getImageKeys() {
        return imageKeys;
    }

    public void setImageKeys(List<String> imageKeys) {
        this.imageKeys = imageKeys;
    }
}
