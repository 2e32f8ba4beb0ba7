/*
 * Contract for storing and querying ChatDialogInfo records, looked up by dialog id alone or
 * together with account id and an int chat type. Most methods are synchronous and return entities,
 * booleans or lists directly. observeDialogList returns an Observable and observeDialogInfos a
 * Single, so these two are the RxJava entry points. Several writers take a String key alongside
 * the entity. buildDialogInfo, getDialogInfo and refreshDialogInfo also need an Android Context.
 */
package com.brirevan.wechat.model.imodel;

import android.content.Context;

import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;

import java.util.List;

import rx.Observable;
import rx.Single;

public interface ChatDialogInfoModel {
    void clearDialogInfo(String accountId);

    List<ChatDialogInfo> getSingleChatInfos();

    List<ChatDialogInfo> getGroupChatInfos();

    boolean deleteDialog(Long dialogId);

    Observable<List<ChatDialogInfo>> observeDialogList(String accountId);

    ChatDialogInfo buildDialogInfo(Context context, Dialog dialog);

    ChatDialogInfo getDialogInfo(Context context, Long dialogId, Long otherId);

    /**
     * Unlike insertDialogInfo, this variant takes a separate updateTime as well as the entity and
     * the key.
     */
    ChatDialogInfo insertOrMergeDialogInfo(ChatDialogInfo dialogInfo, long updateTime, String key);

    ChatDialogInfo insertDialogInfo(ChatDialogInfo dialogInfo, String key);

    ChatDialogInfo findDialogInfo(Long dialogId);

    /**
     * Overload that adds account id and chat type to the dialog id lookup.
     */
    ChatDialogInfo findDialogInfo(Long dialogId, String accountId, int chatType);

    /**
     * Inserts or updates the official-message entry with this last message and update time.
     */
    ChatDialogInfo saveOfficialDialogInfo(String content, long updateTime);

    /**
     * The Single delivers one list, unlike observeDialogList, whose Observable can emit
     * repeatedly.
     */
    Single<List<ChatDialogInfo>> observeDialogInfos(Long imWatchId);

    void refreshDialogInfo(Context context, Dialog dialog);

    void setAccounts(ChatDialogInfo dialogInfo, List<DialogAccount> accounts);

    void saveHomeEntity(HomeChatDialogEntity entity);

    void updateDialogTitle(Long dialogId, String title);

    void saveDialogInfo(String accountId, Long dialogId, int chatType, String lastMessageContent,
            long timestamp, String msgId);

    /**
     * watchId is a String here, while observeDialogInfos takes its watch id as a Long.
     */
    void updateSyncStatus(String accountId, String watchId, Long dialogId, int chatType, boolean hadUpdate);

    /**
     * Reports the outcome as a boolean, unlike insertDialogInfo and insertOrMergeDialogInfo, which
     * return a ChatDialogInfo.
     */
    boolean insertInTransaction(ChatDialogInfo dialogInfo);

    boolean updateDialogInfo(ChatDialogInfo dialogInfo, String key);

    boolean updateDialogHeadPath(String accountId, Long dialogId, String headPath);

    void updateAllDialogInfo(List<Long> dialogIds);

    List<ChatDialogInfo> getDialogInfoList(String accountId);

    void removeDialogInfoOf(String accountId);
}
