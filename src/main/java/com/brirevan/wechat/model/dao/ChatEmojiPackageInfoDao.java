/*
 * Reads and writes emoji package rows in the chat_emoji_package_info table of weichat.db, matched
 * by expression UUID and by watch model. Lookups put one column into a map and take the first
 * matching row, returning null on empty input or on any error. Both insert-or-update methods first
 * list the rows for a UUID. Depending on what they find, they create a row, rewrite rows through
 * parameter-bound raw SQL, or add a row for a watch model that has none yet. Errors are logged and
 * reported as false, never thrown.
 */
package com.brirevan.wechat.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.util.ListUtil;
import com.brirevan.data.phone.database.dao.OrmLiteDao;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.ChatEmojiPackageInfo;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 表情数据库操作类
 *
 */
public class ChatEmojiPackageInfoDao extends OrmLiteDao<ChatEmojiPackageInfo> {
    private static final String TAG = "ChatEmojiPackageInfoDao";

    /**
     * These names go straight into the column maps and the raw SQL, so they must match the
     * persisted fields of ChatEmojiPackageInfo.
     */
    private static final String TABLE_NAME = "chat_emoji_package_info";
    private static final String KEY_WATCH_MODEL = "watchModel";
    private static final String KEY_EXPRESSION_UUID = "expressionUuid";
    private static final String KEY_EMOJI_DOWNLOAD_URL = "emojiDownloadUrl";
    private static final String KEY_EMOJI_SAVE_PATH = "emojiSavePath";
    private static final String KEY_EMOJI_LOAD_PATH_PREFIX = "emojiLoadPathPrefix";

    public ChatEmojiPackageInfoDao() {
        // Opens the same weichat.db database as ChatLocalFileDescDao and ChatYellowFileDao.
        super(ChatEmojiPackageInfo.class,"weichat.db");
    }

    /**
     * 根据穿戴型号查询表情数据信息
     * @param watchModel 穿戴型号
     * @return 表情数据信息
     */
    public ChatEmojiPackageInfo queryByWatchModel(String watchModel){
        if (TextUtils.isEmpty(watchModel)){
            LogUtil.w(TAG,"watchModel-"+watchModel);
            return null;
        }
        // If several rows share the model, queryForFirst gives back only one of them. A thrown
        // error is logged and turns into null.
        Map<String,Object> sqlArgs = new HashMap<>(1);
        sqlArgs.put(KEY_WATCH_MODEL,watchModel);
        try {
            return super.queryForFirst(sqlArgs);
        }catch (Exception e){
            LogUtil.e(TAG,e);
        }
        return null;
    }

    /**
     * 根据表情的UUID来查找表情数据信息
     *
     * @param expressionUuid 表情UUID
     *
     * @return 表情数据信息
     */
    public ChatEmojiPackageInfo queryByExpressionUuid(String expressionUuid) {
        if (TextUtils.isEmpty(expressionUuid)) {
            LogUtil.w("expressionUuid is null.");
            return null;
        }
        // Same single-column lookup as queryByWatchModel, but on the UUID column.
        Map<String, Object> sqlArgs = new HashMap<>(1);
        sqlArgs.put(KEY_EXPRESSION_UUID, expressionUuid);
        try {
            return super.queryForFirst(sqlArgs);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    /**
     * 插入数据 或者 更新数据
     *
     * @param newEmojiUuid 新的表情UUID
     * @param emojiSavePath 下载表情包保存路径
     * @param emojiLoadPathPrefix 表情包加载路径前缀
     * @param watchModel 穿戴型号
     *
     * @return 是否操作成功(插入或者更新)
     */
    public boolean insertOrUpdate(String newEmojiUuid, String emojiSavePath, String watchModel,String emojiLoadPathPrefix) {
        // Parameter order is uuid, savePath, watchModel, loadPrefix, which differs from the order
        // in the Javadoc. A null watchModel passes the empty check; if rows for the UUID exist, it
        // throws in the loop below, and the general catch turns that into false.
        LogUtil.d(TAG, String.format(Locale.getDefault()," expressionUuid-%s  emojiSaveDir-%s  watchModel-%s",newEmojiUuid,emojiSavePath,watchModel));
        if (TextUtils.isEmpty(newEmojiUuid)) {
            return false;
        }
        boolean saved = false;
        Map<String,Object> sqlArgs = new HashMap<>(1);
        sqlArgs.put(KEY_EXPRESSION_UUID, newEmojiUuid);
        try {
            List<ChatEmojiPackageInfo> chatEmojiPackageInfos = super.queryByColumnName(sqlArgs);
            // isCreate is true when rows with this UUID already exist. When it is false, the first
            // row for the UUID is created.
            boolean isCreate = !ListUtil.isEmpty(chatEmojiPackageInfos);
            ChatEmojiPackageInfo chatEmojiPackageInfo = new ChatEmojiPackageInfo();
            chatEmojiPackageInfo.setWatchModel(watchModel);
            chatEmojiPackageInfo.setEmojiSavePath(emojiSavePath);
            chatEmojiPackageInfo.setExpressionUuid(newEmojiUuid);
            chatEmojiPackageInfo.setEmojiLoadPathPrefix(emojiLoadPathPrefix);
            if (!isCreate) {
                LogUtil.w(TAG, "local is not exist any emoji data.ChatEmojiPackageInfo:" + chatEmojiPackageInfo);
                // A create count above 0 means the row was inserted.
                saved = getDao().create(chatEmojiPackageInfo) > 0;
                return saved;
            }

            //修改下载的表情包路径
            boolean isSame = false;
            // Checks whether any existing row for this UUID already belongs to this watch model.
            for (ChatEmojiPackageInfo emojiPackageInfo : chatEmojiPackageInfos) {
                if (emojiPackageInfo != null && watchModel.equals(emojiPackageInfo.getWatchModel())) {
                    isSame = true;
                    break;
                }
            }
            // 值通过参数绑定传入
            String sql = MessageFormat.format("UPDATE {0} SET {1}=? ,{2}=? WHERE {3}=?", TABLE_NAME,
                    KEY_EMOJI_SAVE_PATH, KEY_EMOJI_LOAD_PATH_PREFIX, KEY_EXPRESSION_UUID);
            boolean updated;
            if (isSame) {
                LogUtil.d("ChatEmojiPackageInfo updateRaw:");
                // The WHERE clause matches only the UUID, so the paths change on every row with
                // this UUID, for all watch models.
                updated = getDao().updateRaw(sql, emojiSavePath, emojiLoadPathPrefix, newEmojiUuid) >= 1;
            } else {
                // This method takes no URL, so the new row for an unseen model copies the download
                // URL of the first existing row.
                chatEmojiPackageInfo.setEmojiDownloadUrl(chatEmojiPackageInfos.get(0).getEmojiDownloadUrl());
                LogUtil.d(TAG, "ChatEmojiPackageInfo:" + chatEmojiPackageInfo);
                getDao().create(chatEmojiPackageInfo);
                // The create count is ignored. The result reflects only the update, which also
                // rewrites the other models' rows that share this UUID.
                updated = getDao().updateRaw(sql, emojiSavePath, emojiLoadPathPrefix, newEmojiUuid) >= 1;
            }
            saved = updated;
            LogUtil.i(TAG, "insertOrUpdate: " + saved + "   chatEmojiPackageInfos:"+chatEmojiPackageInfos);
        } catch (SQLException e) {
            LogUtil.e(TAG, e);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }

        return saved;
    }

    /**
     * 插入数据 或者 更新数据
     *
     * @param oldEmojiUuid 旧的表情包UUID
     * @param newEmojiUuid 新的表情包UUID
     * @param watchModel 穿戴型号
     * @param downloadEmojiUrl 下载表情包的url地址
     * @param emojiLoadPathPrefix 表情包加载路径前缀
     *
     * @return 是否保存成功(如果oldEmojiUuid不存在就直接新添一条记录，否者就更新那一条保存的记录 )
     */
    public boolean insertOrUpdateWithDownloadUrl(String oldEmojiUuid, String newEmojiUuid, String watchModel, String emojiSavePath, String downloadEmojiUrl,String emojiLoadPathPrefix,Context mContext) {
        // Requires a non-empty newEmojiUuid and watchModel, otherwise it returns false. Rows are
        // looked up by the old UUID, and the method then creates a row, moves this model's row to
        // the new UUID, or adds a row for a model not yet stored under the old UUID.
        LogUtil.d(TAG,String.format(Locale.getDefault()," watchModel-%s  newExpressionUuid-%s  emojiSaveDir-%s   oldExpressionUuid-%s  downloadEmojiUrl-%s  emojiLoadPathPrefix-%s",watchModel,newEmojiUuid,emojiSavePath,oldEmojiUuid,downloadEmojiUrl,emojiLoadPathPrefix));
        if (TextUtils.isEmpty(newEmojiUuid) || TextUtils.isEmpty(watchModel)) {
            return false;
        }
        boolean localDown = false;
        Map<String,Object> sqlArgs = new HashMap<>(1);
        // A null old UUID is queried as an empty string, so it only matches rows whose stored UUID
        // is empty.
        sqlArgs.put(KEY_EXPRESSION_UUID, oldEmojiUuid==null?"":oldEmojiUuid);
        try {
            //查找存储的
            ChatEmojiPackageInfo chatEmojiPackageInfo=new ChatEmojiPackageInfo();
            chatEmojiPackageInfo.setExpressionUuid(newEmojiUuid);
            // An empty download URL leaves the field unset on a created row. The update branch
            // still binds the raw downloadEmojiUrl argument.
            if (!TextUtils.isEmpty(downloadEmojiUrl)) {
                chatEmojiPackageInfo.setEmojiDownloadUrl(downloadEmojiUrl);
            }
            chatEmojiPackageInfo.setEmojiSavePath(emojiSavePath);
            chatEmojiPackageInfo.setEmojiLoadPathPrefix(emojiLoadPathPrefix);

            List<ChatEmojiPackageInfo> localDownList = super.queryByColumnName(sqlArgs);
                boolean isCreate = !ListUtil.isEmpty(localDownList);
                // No row holds the old UUID, so a fresh row is inserted for this model under the
                // new UUID.
                if (!isCreate) {
                    chatEmojiPackageInfo.setWatchModel(watchModel);
                    LogUtil.d(TAG,"ChatEmojiPackageInfo:"+chatEmojiPackageInfo);
                    localDown = getDao().create(chatEmojiPackageInfo) > 0;
                }else {
                    //修改下载的表情包路径
                    boolean isSame = false;
                    for (ChatEmojiPackageInfo emojiPackageInfo : localDownList) {
                        if (emojiPackageInfo!=null && watchModel.equals(emojiPackageInfo.getWatchModel())) {
                            isSame = true;
                            break;
                        }
                    }
                    // 值通过参数绑定传入
                    String sql=MessageFormat.format("UPDATE {0} SET {1}=? ,{2}=?,{3}=?,{4}=?  WHERE {5}=? AND {6}=?",
                            TABLE_NAME,
                            KEY_EXPRESSION_UUID,
                            KEY_EMOJI_SAVE_PATH,
                            KEY_EMOJI_DOWNLOAD_URL,
                            KEY_EMOJI_LOAD_PATH_PREFIX,
                            KEY_EXPRESSION_UUID,
                            KEY_WATCH_MODEL);
                    if (isSame) {
                        LogUtil.d(TAG,"ChatEmojiPackageInfo:"+chatEmojiPackageInfo);
                        localDown = getDao().updateRaw(sql, newEmojiUuid, emojiSavePath, downloadEmojiUrl,
                                emojiLoadPathPrefix, oldEmojiUuid, watchModel)>=1;
                    }else {
                        chatEmojiPackageInfo.setWatchModel(watchModel);
                        // The old UUID is stored only for other watch models, whose rows stay as
                        // they are; this model gets its own row under the new UUID.
                        localDown = getDao().create(chatEmojiPackageInfo) > 0;
                        LogUtil.d(TAG,"ChatEmojiPackageInfo:"+chatEmojiPackageInfo);
                    }
                }
            }catch (SQLException e) {
                LogUtil.e(TAG, e);
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        // Stays false when any SQL error or other error was caught and logged.
        return localDown;
    }
}
