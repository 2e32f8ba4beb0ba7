/*
 * Static helpers around chat messages: deciding whether a message belongs to or was sent by an IM
 * account, building DialogMsg rows from push payloads, reading resource addresses and display
 * names with empty-string fallbacks, parsing stored text, inserting hint rows, and small
 * formatting helpers. The account checks share one rule: an uninitialized id (null or 0) on either
 * side counts as a match, and the current-account variants report that case through
 * ChatPageReporter. The builders store bodies as UTF-8 bytes, stamp the local insert time and set
 * status 6; hint insertion builds its row through the hint strategy from ChatStrategyManager and
 * writes it with DialogMsgServiceImpl.
 */
package com.brirevan.wechat.common.util;

import com.brirevan.wechat.statistics.ChatPageReporter;
import android.content.Context;

import com.brirevan.common.push.bean.ImMessage;
import com.brirevan.common.push.bean.ImMessageData;
import com.brirevan.common.util.ListUtil;
import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatStrategyManager;
import com.brirevan.wechat.manager.chatmsgcommand.HintMsgCommand;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.net.CloudFileResource;
import com.brirevan.wechat.model.entities.net.SmallPic;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.entities.view.WithdrawMessage;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.brirevan.wechat.model.impl.ReadMsgReceiptServiceImpl;
import com.brirevan.wechat.model.impl.WithdrawMsgServiceImpl;

import java.nio.charset.Charset;
import java.util.List;

/**
 * 消息处理的工具类
 */

public class MsgUtil {

    private static final String TAG = "MsgUtil";

    /**
     * False only for a null message or for a non-zero sender that differs from imAccountId.
     * Example: sender 7 with account 7 gives true, sender 7 with account 8 gives false, sender 0
     * with account 8 gives true.
     */
    public static boolean isSentByAccount(ChatMsg msg, Long imAccountId) {
        if (msg == null) {
            return false;
        }

        if (imAccountId == null || imAccountId == 0L) {
            return true;
        }

        if (msg.getSenderImAccountId() == null || msg.getSenderImAccountId() == 0L) {
            return true;
        } else {
            return msg.getSenderImAccountId().equals(imAccountId);
        }
    }

    /**
     * 消息是否是当前登录用户发出的
     */
    public static boolean isSentByCurrentAccount(ChatMsg msg) {
        if (msg == null) {
            return false;
        }

        // Unlike isSentByAccount, an uninitialized current id is reported and logged before
        // returning true.
        Long imAccountId = ChatManager.getInstance().getCurrentImAccountId();
        if (imAccountId == null || imAccountId == 0L) {
            //发送发现当前imAccountId没有初始化
            ChatPageReporter.reportImInitException(WeChatComponent.getContext(), "imAccountId", imAccountId);
            LogUtil.w(TAG, "maybe IM process error，chatMsg:" + msg + " currentId:"
                    + imAccountId + " chatMsg.getSenderImAccountId():"
                    + msg.getSenderImAccountId());
            return true;
        }

        if (msg.getSenderImAccountId() == null || msg.getSenderImAccountId() == 0L) {
            //发送发现消息的imAccountId没有初始化
            ChatPageReporter.reportImInitException(WeChatComponent.getContext(),
                    "chatMsgImAccountId", null);
            return true;
        }

        return msg.getSenderImAccountId().equals(imAccountId);
    }

    /**
     * 判断消息中imAccountId是否与当前使用的imAccountId相同
     *
     * @return true 相等，false不相等
     */
    public static boolean checkImAccountMatch(Context context, Long msgImAccountId) {
        // A message is rejected only when both ids are set and differ; a missing id on either side
        // yields true.
        Long currentImAccountId = ChatManager.getInstance().getCurrentImAccountId();
        if (currentImAccountId == null || currentImAccountId == 0L) {
            //发送发现当前imAccountId没有初始化
            ChatPageReporter.reportImInitException(context, "imAccountId", currentImAccountId);
            return true;
        }

        if (msgImAccountId == null || msgImAccountId == 0L) {
            return true;
        }
        LogUtil.d(TAG, "getCurrentImAccountId:" + currentImAccountId + "  msgImAccountId:" + msgImAccountId);
        return msgImAccountId.equals(currentImAccountId);
    }

    /**
     * 获取头像的本地路径
     *
     * @param portraitKey 头像的key，用于标识唯一的资源获取路径
     */
    public static String getHeaderPath(String portraitKey) {
        return PhoneFolderManager.getContactHeadImagePath(portraitKey);
    }

    /**
     * 构建DialogMsg
     *
     * @param data       推送消息中的data
     * @param imMessage  推送封装的消息体
     * @param isGroup    是否是群聊
     * @param groupOwnId 所属群聊的id
     * @return dialogMsg;
     * @see com.brirevan.wechat.model.entities.db.DialogMsg
     */
    public static DialogMsg buildDialogMsg(ImMessageData data, ImMessage imMessage, boolean isGroup, Long groupOwnId) {
        // Returns null when JsonUtil yields no TextMessage from the content, so the caller gets no
        // row to insert.
        DialogMsg dialogMsg = new DialogMsg();

        dialogMsg.setImAccountId(data.getAccountId());
        dialogMsg.setMsgId(data.getMsgId());
        if (imMessage.getContent() != null) {
            dialogMsg.setMsg(imMessage.getContent().getBytes(Charset.forName("utf-8")));
        } else {
            // A null content is stored as an empty byte array rather than null, so the JSON parse
            // below still runs on it.
            dialogMsg.setMsg("".getBytes(Charset.forName("utf-8")));
        }

        byte[] msg = dialogMsg.getMsg();
        if (msg != null) {
            String msgStr = new String(msg, Charset.forName("utf-8"));
            TextMessage textMessage = JsonUtil.fromJSON(msgStr, TextMessage.class);
            if (textMessage == null) {
                return null;
            }
            // The content type comes from the text strategy ChatStrategyManager selects for the
            // parsed message, separate from the push data's msgType stored below.
            dialogMsg.setMsgContentType(ChatStrategyManager.getInstance().getTextStrategy(textMessage).getMsgType());
        }
        dialogMsg.setMsgType(data.getMsgType());
        dialogMsg.setSyncKey(data.getSyncKey());
        // createTime comes from the pushed message, while insertTime is the local clock when the
        // row is built.
        dialogMsg.setCreateTime(imMessage.getTimestamp());
        dialogMsg.setInsertTime(System.currentTimeMillis());
        dialogMsg.setDialogId(data.getDialogId());
        dialogMsg.setDelete(false);
        // Chat type 1 marks a single chat and 0 a group chat (DialogConstants); parseMessage passes
        // true for a single chat's message.
        dialogMsg.setChatType(isGroup ? 1 : 0);
        // groupOwnId is stored as the account the row belongs to.
        dialogMsg.setBelongToImAccountId(groupOwnId);
        // Status 6 is the same value ChatNotifier.playNotifyVoice requires in a ChatMsg's state
        // before vibrating.
        dialogMsg.setMsgStatus(6);

        return dialogMsg;
    }

    public static DialogMsg buildDialogMsgFromPush(Context context, PushMessage pushMessage) {
        // The parsed WithdrawMessage is dereferenced twice below, so it must be non-null here.
        WithdrawMessage withdrawMessage = WithdrawMsgServiceImpl.getInstance(context).parseWithdrawMessage(pushMessage);
        DialogMsg dialogMsg = new DialogMsg();

        dialogMsg.setImAccountId(pushMessage.getImAccountId());
        dialogMsg.setMsgId(pushMessage.getMsgId());
        if (pushMessage.getMsg() != null) {
            dialogMsg.setMsg(pushMessage.getMsg());
        } else {
            dialogMsg.setMsg("".getBytes(Charset.forName("utf-8")));
        }

        // Content type 31 is fixed for every row built here; it is the value ChatNotifier lets
        // through even when the dialog's unread count is 0.
        dialogMsg.setMsgContentType(31);
        dialogMsg.setMsgType(pushMessage.getMsgType());
        dialogMsg.setSyncKey(pushMessage.getSyncKey());
        dialogMsg.setCreateTime(pushMessage.getCreateTime());
        dialogMsg.setInsertTime(System.currentTimeMillis());
        // Chat type 3 in the withdraw payload swaps in the pushing account as dialog id and sets
        // chat type 1; otherwise the push's dialog id and chat type 0 are kept. Example: chat type
        // 3, account 55, dialog 900 gives dialog 55 with chat type 1.
        dialogMsg.setDialogId(withdrawMessage.getChatType() == 3 ?
                pushMessage.getImAccountId() : pushMessage.getDialogId());
        dialogMsg.setDelete(false);
        dialogMsg.setChatType(withdrawMessage.getChatType() == 3 ?
                1 : 0);
        // Unlike buildDialogMsg, the owner is the current account, read from ChatManager at build
        // time.
        dialogMsg.setBelongToImAccountId(ChatManager.getInstance().getCurrentImAccountId());
        dialogMsg.setMsgStatus(6);

        return dialogMsg;
    }

    /**
     * This and the two getters below return "" instead of null for a null resource.
     */
    public static String getResourceUrl(CloudFileResource resource) {
        return resource != null ? resource.getDownloadUrl() : "";
    }

    public static String getPicUrl(SmallPic smallPic) {
        return smallPic != null ? smallPic.getDownloadUrl() : "";
    }

    public static String getResourceKey(CloudFileResource resource) {
        return resource != null ? resource.getKey() : "";
    }

    /**
     * 获取联系人姓名(帐号备注)
     *
     * @return 返回联系人姓名
     */
    public static String getDialogAccountName(Long dialogId, Context context) {
        // Uses the first entry of getDialogAccounts as returned; an empty list gives "".
        List<DialogAccount> datas = DialogAccountServiceImpl.getInstance(context)
                .getDialogAccounts(dialogId);
        if (!ListUtil.isEmpty(datas)) {
            return DialogAccountServiceImpl.getInstance(context)
                    .getAccountDisplayName(datas.get(0));
        } else {
            return "";
        }
    }

    public static ChatLocalFileDesc buildLocalFileDesc(String key, String msgId) {
        ChatLocalFileDesc chatLocalFileDesc = new ChatLocalFileDesc();
        chatLocalFileDesc.setKey(key);
        chatLocalFileDesc.setMsgId(msgId);

        LogUtil.d(TAG, "chatLocalFileDesc:" + chatLocalFileDesc);
        return chatLocalFileDesc;
    }

    /**
     * 解析文本消息
     *
     * @param dm 消息
     * @return 文本消息对象
     */
    public static TextMessage parseTextMessage(DialogMsg dm) {
        // Null for a null row or body; otherwise whatever JsonUtil parses from the UTF-8 text,
        // which can itself be null.
        if (dm == null) {
            return null;
        }
        byte[] msg = dm.getMsg();
        if (msg == null) {
            return null;
        }
        String content = new String(msg, Charset.forName("utf-8"));
        return JsonUtil.fromJSON(content, TextMessage.class);
    }

    /**
     * 为某一个好友的会话框插入一条hint消息，如果该联系人尚未加入任何一个群聊，则不插入
     */
    public static void insertHintMsgForContact(Context context, DbContact contact, String hint) {
        if (contact == null) {
            LogUtil.d(TAG, "contact == null, can't insert hint msg");
            return;
        }
        // One hint per dialog found for the contact's ImWatchId, each built from that dialog's id
        // and type with contact.getImTeacherId() as the sender id.
        List<Dialog> dialogs = DialogServiceImpl.getDialogService(context).findDialogsByImWatchId(contact.getImWatchId());
        if (ListUtil.isEmpty(dialogs)) {
            LogUtil.d(TAG, "当前 imWatch 并未加入任何群，contact = " + contact);
            return;
        }
        for (Dialog dialog : dialogs) {
            insertHintMsg(context, dialog.getDialogId(), dialog.getDialogType(), contact.getImTeacherId(), hint);
        }
    }

    /**
     * 插入一条提示信息，需要指定群号、类型、发送提示消息的联系人和提示内容
     */
    public static void insertHintMsg(Context context, Long classNum, int dialogType, Long imWatchId, String hint) {
        // 4: 提示消息的构建策略
        HintMsgCommand hintMsgStrategy = (HintMsgCommand) ChatStrategyManager.getInstance().getStrategyByMsgType(4);
        // The cast requires strategy 4 to be a HintMsgCommand; the built row may be null and is
        // checked before inserting.
        DialogMsg dialogMsg = hintMsgStrategy.buildDialogMsg(classNum, dialogType, imWatchId, hint);
        LogUtil.d(TAG, "insertOneHintMsg---插入一条Hint消息，dialogMsg = " + dialogMsg);
        if (dialogMsg == null) {
            LogUtil.e(TAG, "dialogMsg == null, 无法插入提示消息");
            return;
        }
        DialogMsgServiceImpl.getService(context).insertDialogMsg(dialogMsg);
    }

    /**
     * 静默插入一条提示信息，需要指定群号、类型、发送提示消息的联系人和提示内容
     */
    public static void insertHintMsgSilently(Context context, Long classNum, int dialogType, Long imWatchId, String hint) {
        // 4: 提示消息的构建策略
        HintMsgCommand hintMsgStrategy = (HintMsgCommand) ChatStrategyManager.getInstance().getStrategyByMsgType(4);
        // Same steps as insertHintMsg without logging the built row.
        DialogMsg dialogMsg = hintMsgStrategy.buildDialogMsg(classNum, dialogType, imWatchId, hint);
        if (dialogMsg == null) {
            LogUtil.e(TAG, "dialogMsg == null, 无法插入提示消息");
            return;
        }
        DialogMsgServiceImpl.getService(context).insertDialogMsg(dialogMsg);
    }

    /**
     * 消息是否存在于会话中
     * @return true: 在数据库
     */
    public static boolean existsInDialog(Context context, ChatMsg chatMsg) {
        if (chatMsg == null)
            return false;
        // The answer is whatever updateReceiptStatus returns for this dialog, message and chat
        // type; a null message returns false without calling it.
        return ReadMsgReceiptServiceImpl.getInstance(context)
                .updateReceiptStatus(chatMsg.getDialogId(), chatMsg.getMsgId(), chatMsg.getChatType());
    }

    /**
     * 视频时长：毫秒换算为秒，不足一秒的部分四舍五入
     */
    public static long getVideoDurationSeconds(long videoLengthMs) {
        // Adding 500 before integer division rounds half up: 1499 ms gives 1 s, 1500 ms gives 2 s,
        // 499 ms gives 0 s.
        return (videoLengthMs + 500) / 1000;
    }

    /**
     * Address of a server emoji picture: the package's base url joined with the emoji code, with
     * the app version as a query so a new app version does not reuse an old cached picture.
     * Returns "" when url or code is empty.
     */
    public static String buildEmojiPath(String url, String code, String cacheVersion) {
        if (android.text.TextUtils.isEmpty(url) || android.text.TextUtils.isEmpty(code)) {
            return "";
        }
        // Exactly one slash joins base and code: "base/emoji" and "base/emoji/" with code "a1"
        // both give "base/emoji/a1".
        String path = url.endsWith("/") ? url + code : url + "/" + code;
        if (!android.text.TextUtils.isEmpty(cacheVersion)) {
            // A code that already holds '?' gets the version joined with '&': code "a1?x=2" and
            // version 3 give "base/a1?x=2&v=3".
            path += (path.contains("?") ? "&" : "?") + "v=" + cacheVersion;
        }
        return path;
    }
}
