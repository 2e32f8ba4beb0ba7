/*
 * Stores chat dialog rows in weichat.db and provides the lookups and partial updates the chat code
 * needs on them. Most writers read, modify, then write: they find a row with
 * queryByDialogIdAndAccount or queryByDialogId, change fields on the entity, and pass it back to
 * the inherited update. The watchIds field holds a JSON list of ChatDialogListWatchInfo entries.
 * updateSyncStatus edits and re-serialises that list, and queryByImAccountId filters on it in
 * memory. Most methods catch errors, log them and return null, false or an empty list instead of
 * throwing.
 */
package com.brirevan.wechat.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.core.Router;
import com.brirevan.data.phone.database.dao.DaoObserver;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class ChatDialogInfoDao extends OrmLiteDao<ChatDialogInfo> {

    private static final String TAG = "ChatDialogInfoDao";

    /**
     * Used as the channel name when clearAllLastMsgContent publishes to DaoObserver.
     */
    public static final String TABLE_NAME = "chat_dialog_list";

    /**
     * Column names used as keys in the parameter maps and query builders below, so they have to
     * match the entity's column names.
     */
    private static final String  ACCOUNT_ID             = "accountId";
    private static final String  DIALOG_ID              = "dialogId";
    private static final String  DIALOG_HEAD_PATH       = "dialogHeadPath";
    private static final String  CHAT_TYPE              = "chatType";

    private static final String  LAST_MSG_CONTENT       = "lastMsgContent";
    private static final String  UPDATE_TIME            = "updateTime";

    /**
     * 事件，清空所有聊天最后一条消息
     */
    public static final String CLEAR_ALL_LAST_CONTENT = "clear_all_last_content";


    /**
     * Binds the DAO to ChatDialogInfo in weichat.db, the same database WithdrawMsgRequestDao uses.
     */
    public ChatDialogInfoDao(Context context) {
        super(ChatDialogInfo.class, "weichat.db");
    }

    /**
     * 插入一条聊天对话
     * @param chatDialogInfo 聊天对话实体类
     * @return 返回插入数据库的聊天对话
     */
    public ChatDialogInfo insertDialog(ChatDialogInfo chatDialogInfo) {
        Long dialogId = chatDialogInfo.getDialogId();
        // A null or zero dialogId is rejected before any database access. Callers get null both
        // for an invalid id and for a failed insert.
        if (dialogId == null || dialogId == 0L) {
            LogUtil.w(TAG, "dialogId == null || dialogId == 0L");
            return null;
        }

        try {
            super.insert(chatDialogInfo);
            // Returns the instance the caller passed in, not a copy read back from the database.
            return chatDialogInfo;
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }

    /**
     * 通过帐号id获取对应的对话列表，按更新时间倒序
     * @param accountId 帐号id
     * @return 帐号对应的聊天对话列表
     */
    public List<ChatDialogInfo> queryDialogsByAccountId(String accountId) {
        Map<String, Object> params = new HashMap<>(2);
        params.put(ACCOUNT_ID, accountId);

        try {
            // Filters only on accountId, so dialogs of every chat type for that account are
            // returned; a failure returns null rather than an empty list.
            return super.queryByOrder(params, UPDATE_TIME, false);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }

    /**
     * 根据对话ID查询信息
     * @return 对话信息
     * @param dialogId 对话ID
     * @param mobileId 帐号ID
     * @param chatType 查询类型(单聊和群聊)
     */
    public ChatDialogInfo queryByDialogIdAndAccount(Long dialogId, String mobileId, int chatType) {
        if (dialogId == null || mobileId == null) {
            LogUtil.w(TAG, "dialogId == null || mobileId == null");
            return null;
        }

        Map<String, Object> params = new HashMap<>(3);
        params.put(DIALOG_ID, dialogId);
        params.put(ACCOUNT_ID, mobileId);
        // chatType is part of the match, so the same dialogId under one account can resolve to
        // different rows for different chat types.
        params.put(CHAT_TYPE, chatType);

        try {
            return super.queryForFirst(params);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return null;
    }

    /**
     * 更新
     * @param chatDialogInfo 聊天对话实体类
     * @param accountId 帐号id
     * @return 是否更新成功
     */
    public boolean updateDialog(ChatDialogInfo chatDialogInfo, String accountId) {
        Long dialogId = chatDialogInfo.getDialogId();
        // Same guard as insertDialog: a null or zero dialogId returns false without calling
        // update.
        if (dialogId == null || dialogId == 0L) {
            LogUtil.w(TAG, "dialogId == null || dialogId == 0L");
            return false;
        }

        try {
            return super.update(chatDialogInfo, accountId);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return false;
    }

    /**
     * 更新对话的最后一条消息
     * @param mobileId 帐号id
     * @param dialogId 对话id
     * @param content 最新一条消息内容
     * @param updateTime 更新时间
     * @param msgId 消息id
     * @param chatType 聊天类型(单聊、群聊)
     */
    public void updateLastMsg(String mobileId,Long dialogId,int chatType, String content, long updateTime, String msgId) {
        if (dialogId == null || mobileId == null) {
            LogUtil.w(TAG, "dialogId == null || mobileId == null");
            return;
        }
        // The current row is loaded first so that only the last-message fields, msgId and
        // dialogStatus (always set to 2 here) change, and the rest of the entity is written back
        // as stored. If no row matches all three keys, the call silently does nothing.
        ChatDialogInfo chatDialogInfo = queryByDialogIdAndAccount(dialogId, mobileId, chatType);
        if(chatDialogInfo == null){
            return;
        }

        //更新
        chatDialogInfo.setLastMsgContent(content);
        chatDialogInfo.setUpdateTime(updateTime);
        chatDialogInfo.setMsgId(msgId);
        chatDialogInfo.setDialogStatus(2);

        try {
            // The update result is ignored and a failure is only logged, so callers cannot tell
            // whether the write happened.
            super.update(chatDialogInfo);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 更新首页同步状态
     * @param accountId 帐号id
     * @param watchId 手表id
     * @param dialogId 对话id
     * @param chatType 聊天类型
     * @param hadUpdate 是否已同步
     */
    public void updateSyncStatus(String accountId,String watchId, Long dialogId,int chatType,boolean hadUpdate) {
        // Looks up by account, dialog and chat type; a missing row is logged and nothing is
        // changed.
        ChatDialogInfo localInfo = queryByDialogIdAndAccount(dialogId, accountId, chatType);
        if (localInfo == null) {
            LogUtil.w(TAG,String.format(Locale.getDefault(),"updateSyncStatus localInfo == null,watchId:%s  dialogId:%d  chatType:%d  hadSync:%s",watchId,dialogId,chatType,hadUpdate));
            return ;
        }
        // watchIds is parsed into a list so that one watch's flag can be edited and the whole
        // array written back as JSON.
        List<ChatDialogListWatchInfo> dialogListWatchInfos = (List<ChatDialogListWatchInfo>) JsonUtil.toCollection(localInfo.getWatchIds(), List.class, ChatDialogListWatchInfo.class);
        LogUtil.d(TAG, String.format(Locale.getDefault(),"updateSyncStatus,watchId:%s  dialogId:%d  chatType:%d  hadSync:%s    dialogListWatchInfos:%s",watchId,dialogId,chatType,hadUpdate,dialogListWatchInfos));
        if (ListUtil.isEmpty(dialogListWatchInfos)) {
            LogUtil.w(TAG, "updateSyncStatus dialogListWatchInfos is null");
            return ;
        }
        // Each entry whose watchId matches gets hadSync set to hadUpdate. If a matching entry is
        // already synced, ChatManager is notified with this dialog and code 15, and the method
        // returns before any write. As a result, a stored synced flag is never cleared by this
        // method.
        for (ChatDialogListWatchInfo dialogWatchInfo : dialogListWatchInfos) {
            if(watchId.equals(dialogWatchInfo.getWatchId())){
                if(dialogWatchInfo.isHadSync()){
                    LogUtil.d(TAG, "updateSyncStatus:this watchId had update sync type is true, don't continue." +  dialogWatchInfo);
                    //手表已经同步
                    ChatManager.getInstance().notifyDialogStatus(localInfo,15);
                    return;
                }
                dialogWatchInfo.setHadSync(hadUpdate);
            }
        }

        //更新手表的同步状态
        localInfo.setWatchIds(JsonUtil.toJSON(dialogListWatchInfos));
        LogUtil.d(TAG,"updateSyncStatus:this watchId update sync type is true:"+localInfo);

        try {
            super.update(localInfo);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }



    /**
     * 清空帐户下所有聊天对话的“最后一条消息”，并刷新更新时间
     * @param accountId 帐户id
     */
    public void clearAllLastMsgContent(String accountId) {
        // Builds one UPDATE over all rows of the account. Both column assignments accumulate on
        // the same builder, and the where clause limits the statement to accountId.
        UpdateBuilder<ChatDialogInfo, Integer> updateBuilder = getDao().updateBuilder();
        try {
            updateBuilder.updateColumnValue(LAST_MSG_CONTENT, "").where().eq(ACCOUNT_ID, accountId).prepare();
            // Every affected row gets the same current time, so afterwards these dialogs tie on
            // updateTime.
            updateBuilder.updateColumnValue(UPDATE_TIME, System.currentTimeMillis()).where().eq(ACCOUNT_ID, accountId).prepare();
            int updateCount = updateBuilder.update();
            // Subscribers are notified with CLEAR_ALL_LAST_CONTENT whenever update() returns, even
            // when updateCount is 0. A thrown exception skips the notification.
            DaoObserver.publish(TABLE_NAME, 6, CLEAR_ALL_LAST_CONTENT, null);
            LogUtil.d(TAG, "clearAllLastMsgContent mobileId:" + accountId + " update " + " count:" + updateCount);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * 删除accountId下所有对话
     * @param accountId 帐户id
     */
    public boolean deleteByAccountId(final String accountId) {
        // A null or empty account is refused, so the delete never runs without an account filter.
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.e(TAG, "accountId == null，无法删除会话成员");
            return false;
        }
        final TransactionManager tm = new TransactionManager(getDao().getConnectionSource());

        // The delete by accountId runs inside an ORMLite transaction and returns the number of
        // rows removed.
        Callable<Integer> trasationCall = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                DeleteBuilder<ChatDialogInfo, Integer> deleteBuilder = getDao().deleteBuilder();
                deleteBuilder.where().eq(ACCOUNT_ID, accountId);

                return deleteBuilder.delete();
            }
        };

        try {
            Integer totalRowNum = tm.callInTransaction(trasationCall);
            // Returns true only when at least one row was deleted. An account with no dialogs
            // gives false, the same as a SQLException.
            if (totalRowNum > 0) {
                return true;
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        }

        return false;
    }

    /**
     * 删除某个会话
     * @param dialogId 对话Id
     * @return 是否删除成功
     */
    public boolean deleteByDialogId(Long dialogId) {
        if (null == dialogId) {
            LogUtil.d(TAG, "dialogId == null, can't delete info");
            return false;
        }

        // Matches on dialogId alone, ignoring account and chat type. If several rows share this
        // dialogId, only the first one found is deleted, by its primary key.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put(DIALOG_ID, dialogId);
        ChatDialogInfo chatDialogInfo = queryForFirst(param);
        if (null == chatDialogInfo) {
            LogUtil.w(TAG, "local is not exist target chat dialog info.");
            return false;
        }
        return deleteById(chatDialogInfo.getId());
    }

    /**
     * 更新会话的头像
     * @param mobileId 帐号id
     * @param dialogId 会话id
     * @param path  头像地址
     * @return 是否更新成功
     */
    public boolean updateDialogHeadPath(String mobileId,Long dialogId,String path){
        if (dialogId == null || mobileId == null) {
            LogUtil.w(TAG, "dialogId == null || mobileId == null");
            return false;
        }
        // Chat type is fixed to 0 here, so only the type-0 row for this dialog gets the new path.
        // A dialog stored with any other type is reported as not found and false is returned.
        ChatDialogInfo chatDialogInfo = queryByDialogIdAndAccount(dialogId, mobileId, 0);
        if(chatDialogInfo== null){
            LogUtil.w(TAG, "local is not exist current chat dialog!");
            return false;
        }
        //更新
        chatDialogInfo.setDialogHeadPath(path);

        try {
            return super.update(chatDialogInfo);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
        return false;
    }

    /**
     * 通过dialogId查询到对应的Dialog
     * @param dialogId 对话id
     * @return 对话信息
     */
    public ChatDialogInfo queryByDialogId(Long dialogId) {
        if (null == dialogId) {
            return null;
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put(DIALOG_ID, dialogId);

        return queryForFirst(param);
    }

    /**
     * 根据imAccountId查询对应的会话列表
     * @param imAccountId imAccountId
     * @return 会话列表
     */
    public List<ChatDialogInfo> queryByImAccountId(final Long imAccountId) {
        if (null == imAccountId) {
            return null;
        }
        // Every row is loaded inside a transaction, and the filter is applied in memory afterwards
        // because imAccountId is read from each row's watchIds JSON. A null argument returns null;
        // a failure or an empty table returns an empty list.
        final TransactionManager tm = new TransactionManager(getDao().getConnectionSource());

        Callable<List<ChatDialogInfo>> transCall = new Callable<List<ChatDialogInfo>>() {
            @Override
            public List<ChatDialogInfo> call() throws Exception {
                return queryAll();
            }

            private List<ChatDialogInfo> queryAll() throws Exception {
                return queryForAll();
            }
        };

        List<ChatDialogInfo> sourceList = null;
        try {
            sourceList = tm.callInTransaction(transCall);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return new ArrayList<>(0);
        }
        if (ListUtil.isEmpty(sourceList)) {
            LogUtil.d(TAG, "getAllGroupInfoByImWatchId---未查询到首页列表信息");
            return new ArrayList<>(0);
        }
        List<ChatDialogInfo> resultList = new ArrayList<>();
        for (ChatDialogInfo chatDialogInfo: sourceList) {
            // Rows with no watch list cannot match and are skipped before any JSON parsing.
            if (null == chatDialogInfo || TextUtils.isEmpty(chatDialogInfo.getWatchIds())) {
                continue;
            }
            List<ChatDialogListWatchInfo> watchInfoList = (List<ChatDialogListWatchInfo>) JsonUtil.toCollection(chatDialogInfo.getWatchIds(), ChatDialogListWatchInfo.class);
            if(ListUtil.isEmpty(watchInfoList)){
                continue;
            }
            for(ChatDialogListWatchInfo watchInfo : watchInfoList){
                if(watchInfo != null &&
                        watchInfo.getImAccountId() != null &&
                        watchInfo.getImAccountId().equals(imAccountId)){
                    resultList.add(chatDialogInfo);
                    // The break keeps a dialog from being added more than once when several of its
                    // watch entries carry the same imAccountId.
                    break;
                }
            }
        }

        return resultList;
    }


    /**
     * 更新会话的名称
     * @param dialogId 对话id
     * @param remark 会话名称
     * @return 是否更新成功
     */
    public boolean updateDialogName(Long dialogId,String remark){
        // An empty remark is refused, so this method cannot clear a dialog name.
        if (null == dialogId || TextUtils.isEmpty(remark)) {
            LogUtil.d(TAG, "参数为空，无法更新单聊名称");
            return false;
        }
        // Lookup is by dialogId only, so the first row with that id is renamed whatever its
        // account or chat type.
        ChatDialogInfo chatDialogInfo = queryByDialogId(dialogId);
        if(chatDialogInfo == null){
            LogUtil.d(TAG, "ChatDialogInfo == null，无法更新单聊名称");
            return false;
        }
        //更新名称
        chatDialogInfo.setDialogName(remark);
        return update(chatDialogInfo);
    }

    /**
     * 查询聊天类型为1的所有会话
     * @return 会话列表
     */
    public List<ChatDialogInfo> queryDialogsByChatTypeOne() {
        Map<String,Object> map = new HashMap<>();
        // Not filtered by account, so type-1 dialogs of every account are returned.
        map.put(CHAT_TYPE,1);
        return queryByColumnName(map);
    }

    /**
     * Returns the chat-type-0 dialogs of the account whose mobile id AccountInfoApi reports, read
     * inside a transaction. Gives an empty list when that id is empty or the transaction throws
     * SQLException.
     */
    public List<ChatDialogInfo> queryGroupDialogs(){
        final TransactionManager tm = new TransactionManager(getDao().getConnectionSource());
        Callable<List<ChatDialogInfo>> trasationCall = new Callable<List<ChatDialogInfo>>() {
            @Override
            public List<ChatDialogInfo> call() throws Exception {
                String accountId = AccountInfoApi.getMobileId(Router.getApplicationContext());
                if(TextUtils.isEmpty(accountId)){
                    LogUtil.i( TAG , "getAllGroupInfo---accountId is null");
                    return new ArrayList<>(0);
                }
                Map<String,Object> map = new HashMap<>();
                map.put(ACCOUNT_ID,accountId);
                map.put(CHAT_TYPE,0);
                List<ChatDialogInfo> chatDialogInfoList = queryByColumnName(map);

                return chatDialogInfoList;
            }
        };

        try {
            return tm.callInTransaction(trasationCall);
        }catch (SQLException e) {
            LogUtil.e(TAG,e);
        }
        return new ArrayList<>(0);
    }

}
