package com.brirevan.wechat.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.ChatDialogInfo;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatDialogListWatchInfo;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.impl.ChatDialogInfoServiceImpl;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表（chat_dialog_list）的辅助：最后一条消息、手表列表、数据库变化的类型
 */
public class ChatDialogUtil {

    private static final String TAG = "ChatDialogUtil";

    /** DaoObserver 的操作类型：1 插入，2 删除，3 更新，5 批量插入，6 批量删除，7 批量更新 */
    private static final int OP_INSERT = 1;
    private static final int OP_DELETE = 2;
    private static final int OP_UPDATE = 3;
    private static final int OP_INSERT_BATCH = 5;
    private static final int OP_DELETE_BATCH = 6;
    private static final int OP_UPDATE_BATCH = 7;

    private ChatDialogUtil() {
    }

    public static boolean isInsertOperation(int type) {
        return type == OP_INSERT || type == OP_INSERT_BATCH;
    }

    public static boolean isDeleteOperation(int type) {
        return type == OP_DELETE || type == OP_DELETE_BATCH;
    }

    public static boolean isUpdateOperation(int type) {
        return type == OP_UPDATE || type == OP_UPDATE_BATCH;
    }

    public static boolean isChangeOperation(int type) {
        return isInsertOperation(type) || isDeleteOperation(type) || isUpdateOperation(type);
    }

    /**
     * 用会话中最新一条未删除的消息填写会话信息的最后消息、消息 id 与更新时间
     */
    public static ChatDialogInfo fillLastMsgInfo(ChatDialogInfo info, Context context) {
        if (info == null || info.getDialogId() == null) {
            return info;
        }
        DialogMsg last = DialogMsgServiceImpl.getService(context).getLastMessage(info.getDialogId(), info.getChatType());
        if (last == null) {
            return info;
        }
        ChatMsg chatMsg = ChatMsgCommandManager.getInstance().convertToChatMsg(last);
        if (chatMsg == null) {
            return info;
        }
        DialogAccount sender = DialogAccountServiceImpl.getInstance(context)
                .getDialogAccount(last.getImAccountId(), last.getDialogId(), last.getBelongToImAccountId());
        // true for a single chat (chat type 1, as ChatNotifier passes it): its row names no sender
        info.setLastMsgContent(ChatMsgCommandManager.getInstance()
                .getDisplayTooltip(context, chatMsg, sender, info.getChatType() == 1));
        info.setMsgId(last.getMsgId());
        if (last.getCreateTime() != null) {
            info.setUpdateTime(last.getCreateTime());
        }
        return info;
    }

    /**
     * 合并两份会话信息的手表列表到 newInfo（按 watchId 去重，旧的在前）
     */
    public static ChatDialogInfo mergeWatchIds(ChatDialogInfo oldInfo, ChatDialogInfo newInfo) {
        List<ChatDialogListWatchInfo> merged = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (ChatDialogInfo info : new ChatDialogInfo[]{oldInfo, newInfo}) {
            for (ChatDialogListWatchInfo watch : parseWatchIds(info)) {
                if (!seen.contains(watch.getWatchId())) {
                    seen.add(watch.getWatchId());
                    merged.add(watch);
                }
            }
        }
        newInfo.setWatchIds(JsonUtil.toJSON(merged));
        return newInfo;
    }

    @SuppressWarnings("unchecked")
    private static List<ChatDialogListWatchInfo> parseWatchIds(ChatDialogInfo info) {
        if (info == null || TextUtils.isEmpty(info.getWatchIds())) {
            return new ArrayList<>();
        }
        List<ChatDialogListWatchInfo> list = (List<ChatDialogListWatchInfo>) JsonUtil.toCollection(info.getWatchIds(),
                List.class, ChatDialogListWatchInfo.class);
        return list == null ? new ArrayList<ChatDialogListWatchInfo>() : list;
    }

    /**
     * 会话中的手表：单个手表的会话取它；多个时取 IM 账号为 imAccountId 的那个
     */
    public static String getWatchIdForDialog(Context context, Long dialogId, long imAccountId, boolean isSender) {
        ChatDialogInfo info = new ChatDialogInfoServiceImpl(context).findDialogInfo(dialogId);
        List<ChatDialogListWatchInfo> watches = parseWatchIds(info);
        if (watches.size() == 1) {
            return watches.get(0).getWatchId();
        }
        for (ChatDialogListWatchInfo watch : watches) {
            if (watch.getImAccountId() != null && watch.getImAccountId() == imAccountId) {
                return watch.getWatchId();
            }
        }
        LogUtil.d(TAG, "no watch for dialog:" + dialogId + " account:" + imAccountId + " sender:" + isSender);
        return null;
    }

    /**
     * 会话中有消息变化：重新填写该会话在会话列表里的最后一条消息
     */
    public static void notifyChatMsgChanged(Context context, DialogMsg dialogMsg) {
        ChatDialogInfoServiceImpl infoService = new ChatDialogInfoServiceImpl(context);
        ChatDialogInfo info = infoService.findDialogInfo(dialogMsg.getDialogId());
        if (info == null) {
            return;
        }
        fillLastMsgInfo(info, context);
        infoService.saveDialogInfo(info.getAccountId(), info.getDialogId(), info.getChatType(),
                info.getLastMsgContent(), info.getUpdateTime(), info.getMsgId());
    }

    /**
     * 从首页会话列表移除该会话：单聊的行留作隐藏（状态 1，下一条消息再显示），其余的行删除
     */
    public static void removeHomeDialog(Context context, Long dialogId) {
        ChatDialogInfoServiceImpl infoService = new ChatDialogInfoServiceImpl(context);
        ChatDialogInfo info = infoService.findDialogInfo(dialogId);
        if (info == null || info.getChatType() != 1) {
            infoService.deleteDialog(dialogId);
        }
    }
}
