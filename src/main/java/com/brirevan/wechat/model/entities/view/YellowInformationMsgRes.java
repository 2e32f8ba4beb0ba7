package com.brirevan.wechat.model.entities.view;

import java.util.List;

/**
 * IM notice 450: the cloud keys of files the server removed.
 */
public class YellowInformationMsgRes {

    private List<String> keys;

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }
}
