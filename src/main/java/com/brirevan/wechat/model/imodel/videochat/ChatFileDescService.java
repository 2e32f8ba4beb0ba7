package com.brirevan.wechat.model.imodel.videochat;

import com.brirevan.wechat.model.entities.db.ChatYellowFile;
import java.util.List;

public interface ChatFileDescService {

    List<ChatYellowFile> findByKey(String key);

    boolean saveOrUpdate(ChatYellowFile fileDesc);

    boolean deleteByKey(String key);

    void deleteAllData();
}
