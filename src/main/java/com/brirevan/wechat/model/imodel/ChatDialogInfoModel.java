package com.brirevan.wechat.model.imodel;

import android.content.Context;

import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.HomeChatDialogEntity;

import java.util.List;

import rx.Observable;
import rx.Single;

/**
 * Dialog info can be reached by Long dialog id, by uuid and by key string, so pick the lookup that
 * matches the id you hold.
 */
public interface ChatDialogInfoModel {
    void clearDialogInfo(String uuid);

    List<ChatDialogInfo> getSingleChatInfos();

    List<ChatDialogInfo> getGroupChatInfos();

    boolean deleteDialog(Long dialogId);

    Observable<List<ChatDialogInfo>> observeDialogList(String uuid);

    ChatDialogInfo buildDialogInfo(Context context, Dialog dialog);

    ChatDialogInfo getDialogInfo(Context context, Long receiverId, Long dialogId);

    /**
     * Callers should use the returned ChatDialogInfo; the interface does not promise that the
     * argument itself is changed.
     */
    ChatDialogInfo withLastMessage(ChatDialogInfo dialogInfo, long timestamp, String messageContent);

    ChatDialogInfo withDisplayName(ChatDialogInfo dialogInfo, String displayName);

    ChatDialogInfo findDialogInfo(Long dialogId);

    ChatDialogInfo createDialogInfo(Long dialogId, String senderId, int dialogType);

    /**
     * index is a long, not an int, so callers must widen their int positions before passing them.
     */
    ChatDialogInfo getDialogInfoAt(String uuid, long index);

    /**
     * The Single delivers one list, unlike observeDialogList, whose Observable can emit
     * repeatedly.
     */
    Single<List<ChatDialogInfo>> observeDialogInfos(Long dialogId);

    void refreshDialogInfo(Context context, Dialog dialog);

    void setAccounts(ChatDialogInfo dialogInfo, List<DialogAccount> accounts);

    void saveHomeEntity(HomeChatDialogEntity entity);

    void updateDialogTitle(Long dialogId, String title);

    /**
     * timestamp is a primitive long, while dialogId is a boxed Long that can hold null.
     */
    void saveDialogInfo(String uuid, Long dialogId, int dialogType, String lastMessageContent,
            long timestamp, String displayName);

    void updateDialogState(String key, String keyword, Long dialogId, int unreadCount, boolean isRead);

    boolean isDialogInfoValid(ChatDialogInfo dialogInfo);

    boolean matchesKeyword(ChatDialogInfo dialogInfo, String keyword);

    boolean hasDialogInfoWith(String uuid, Long senderId, String type);

    void updateAllDialogInfo(List<Long> dialogIds);

    List<ChatDialogInfo> getDialogInfoList(String key);

    void removeDialogInfoOf(String key);
}
