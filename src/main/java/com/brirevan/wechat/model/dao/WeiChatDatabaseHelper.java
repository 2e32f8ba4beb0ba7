package com.brirevan.wechat.model.dao;

import com.brirevan.data.phone.database.ormlite.BaseSqlDatabaseHelper;
import com.brirevan.data.phone.database.ormlite.util.EncryptDatabaseUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.ChatEmojiPackageInfo;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.ChatYellowFile;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.db.ReadMsgReceipt;
import com.brirevan.wechat.model.entities.db.WithdrawMsgRequest;
import com.j256.ormlite.support.ConnectionSource;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 文件描述：微聊 db (weichat.db)，会话、成员、消息、会话列表、已读回执、表情包、本地文件与撤回请求
 */
public class WeiChatDatabaseHelper extends BaseSqlDatabaseHelper {

    public static final String DATABASE_NAME = "weichat.db";

    private static final String TAG = "WeiChatDatabaseHelper";

    public static WeiChatDatabaseHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void registerTables() {
        addTable(Dialog.class);
        addTable(DialogAccount.class);
        addTable(DialogMsg.class);
        addTable(ChatDialogInfo.class);
        addTable(ReadMsgReceipt.class);
        addTable(ChatEmojiPackageInfo.class);
        addTable(ChatLocalFileDesc.class);
        addTable(ChatYellowFile.class);
        addTable(WithdrawMsgRequest.class);
    }

    @Override
    public String getDbPassword() {
        return EncryptDatabaseUtil.getPassword();
    }

    @Override
    public void onDatabaseCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogUtil.d(TAG, "database onCreate");
    }

    @Override
    public void onDatabaseUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                                  int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onUpgrade，oldVersion：" + oldVersion + "  newVersion：" + newVersion);
    }

    @Override
    public void onDatabaseDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "database onDowngrade，oldVersion：" + oldVersion + "  newVersion：" + newVersion);
    }

    @Override
    public SQLiteDatabase.CursorFactory getCursorFactory() {
        return null;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }

    private static class SingletonHolder {
        private static final WeiChatDatabaseHelper INSTANCE = new WeiChatDatabaseHelper();
    }
}
