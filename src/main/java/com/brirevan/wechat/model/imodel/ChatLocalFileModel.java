/*
 * Contract for ChatLocalFileDesc records grouped under a String dialog key; insertFileDesc and
 * removeFileDescs report their outcome as a boolean.
 */
package com.brirevan.wechat.model.imodel;

import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;

import java.util.List;

public interface ChatLocalFileModel {
    List<ChatLocalFileDesc> listFileDescs(String dialogKey);

    void deleteAllData();

    boolean insertFileDesc(ChatLocalFileDesc fileDesc);

    List<ChatLocalFileDesc> listFileDescsOf(String key);

    boolean removeFileDescs(String dialogKey);
}
