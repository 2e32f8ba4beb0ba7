/*
 * Keeps descriptive records for chat files in a local table, keyed by a string, through one DAO
 * built on the component context. The single instance comes from a lazily loaded holder class, so
 * every caller shares the same DAO.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.component.WeChatComponent;
import com.brirevan.wechat.model.dao.ChatYellowFileDao;
import com.brirevan.wechat.model.entities.db.ChatYellowFile;
import com.brirevan.wechat.model.imodel.videochat.ChatFileDescService;

import java.util.List;

/**
 * 功能描述: 聊天文件附属信息的存取
 */

public class ChatYellowFileServiceImpl implements ChatFileDescService {
    private static final String TAG = "ChatYellowFileServiceImpl";
    private final ChatYellowFileDao dao = new ChatYellowFileDao(WeChatComponent.getContext());

    public static ChatYellowFileServiceImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public List<ChatYellowFile> findByKey(String key) {
        return dao.queryByKey(key);
    }

    @Override
    public boolean saveOrUpdate(ChatYellowFile fileDesc) {
        // Insert-only: if any record already has this key, nothing is written and true is
        // returned; only an unknown key reaches insert.
        List<ChatYellowFile> fileDescList = dao.queryByKey(fileDesc.getKey());
        if (fileDescList != null && fileDescList.size() >= 1) {
            return true;
        }
        return dao.insert(fileDesc);
    }

    @Override
    public boolean deleteByKey(String key) {
        return dao.deleteByKey(key);
    }

    @Override
    public void deleteAllData() {
        dao.clearTableData();
    }
    private static class InstanceHolder {
        private static final ChatYellowFileServiceImpl INSTANCE = new ChatYellowFileServiceImpl();
    }
}
