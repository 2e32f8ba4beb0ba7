package com.brirevan.wechat.model.imodel;

import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import java.util.List;

public interface ChatFileDescModel {

    List<ChatLocalFileDesc> findByMsgId(String msgId);

    List<ChatLocalFileDesc> findByKey(String key);

    boolean insertFileDesc(ChatLocalFileDesc info);

    boolean removeByMsgId(String msgId);

    void deleteAllData();
}
