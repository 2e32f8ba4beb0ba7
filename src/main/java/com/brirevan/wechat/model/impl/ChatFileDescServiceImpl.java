/*
 * Stores descriptions of local chat files through one ChatLocalFileDescDao created with the
 * component context. Lookups and deletes go by message id or key, and an insert is skipped when a
 * row for the same message id already exists.
 */
package com.brirevan.wechat.model.impl;

import com.brirevan.component.WeChatComponent;
import com.brirevan.wechat.model.dao.ChatLocalFileDescDao;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.imodel.ChatFileDescModel;

import java.util.List;

/**
 * 聊天文件描述信息服务
 */
public class ChatFileDescServiceImpl implements ChatFileDescModel {

    private static final String TAG = "ChatFileDescServiceImpl";

    private final ChatLocalFileDescDao chatFileDescDao = new ChatLocalFileDescDao(WeChatComponent.getContext());

    /**
     * 获取单例对象
     */
    public static ChatFileDescServiceImpl getInstance() {
        // The holder idiom creates the instance on the first call, and class initialization makes
        // sure only one instance is built.
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ChatFileDescServiceImpl INSTANCE = new ChatFileDescServiceImpl();
    }

    @Override
    public List<ChatLocalFileDesc> findByMsgId(String msgId) {
        return chatFileDescDao.queryByMsgId(msgId);
    }

    @Override
    public List<ChatLocalFileDesc> findByKey(String key) {
        return chatFileDescDao.queryByKey(key);
    }


    @Override
    public boolean insertFileDesc(ChatLocalFileDesc info) {
        List<ChatLocalFileDesc> list = chatFileDescDao.queryByMsgId(info.getMsgId());
        // An existing row gives true without writing, so repeated inserts for one message id store
        // it once. A null list counts as no row.
        if (list != null && list.size() >= 1) {
            return true;
        }
        return chatFileDescDao.insert(info);
    }

    @Override
    public boolean removeByMsgId(String msgId) {
        return chatFileDescDao.deleteByMsgId(msgId);
    }

    @Override
    public void deleteAllData() {
        chatFileDescDao.clearTableData();
    }

}
