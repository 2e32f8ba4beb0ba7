/*
 * Turns an incoming chat message into either a short vibration or a system notification.
 * notifyChatMsg picks the path: when the message's dialog equals the one ChatManager reports as
 * current and ChatActivity is showing, it goes to PlayNotifyVoiceManager; otherwise
 * showChatNotification reads the dialog's unread count, builds the tooltip text and hands off to
 * buildAndShowNotification. That method picks the title, the tap broadcast and the notification
 * id, and refreshes the launcher badge. cancelNotification removes a posted notification by the
 * same int id, which is derived from the dialog id.
 */
package com.brirevan.wechat.common.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.notifition.NotifyUtil;
import com.brirevan.common.notifition.SyncNotificationManager;
import com.brirevan.common.util.ActivityUtil;
import com.brirevan.common.util.DesktopMsgCountTipManager;
import com.brirevan.component.WeChatComponent;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.component.receiver.NotificationReceiver;
import com.brirevan.wechat.manager.ChatManager;
import com.brirevan.wechat.manager.UnreadMsgManager;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.DialogAccount;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.impl.DialogAccountServiceImpl;

import java.text.MessageFormat;

/**
 * 消息推送工具类
 * 对于消息推送的各种细节进行处理
 *
 */
public class ChatNotifier {

    private static final String TAG = "ChatNotify";
    public static Bitmap notifyBitmap;

    /**
     * Fallback notification id when the message has no dialog id; it is also the base id handed to
     * NotifyUtil before setSpecNotificationId supplies the dialog-derived id.
     */
    private static final int DEFAULT_NOTIFICATION_ID = 100;

    /**
     * 根据消息类型以及当前界面的情况，封装不同消息的通知方式
     * <p>
     * 1、正在显示当前会话界面，弹出聊天通知音
     * 2、当前界面不是当前会话界面，弹出系统消息
     */
    public static void notifyChatMsg(Context context, Long syncKey, ChatMsg msg) {
        Long onDialogId = ChatManager.getInstance().getCurrentDialogId();
        // Long.equals, so a null current dialog id never matches; an open dialog whose
        // ChatActivity is not in front still gets a full notification, and only the visible chat
        // screen gets the vibration alone.
        if (msg.getDialogId().equals(onDialogId)) {
            if (ActivityUtil.isSpecifyActivity("ChatActivity")) {
                playNotifyVoice(context, msg);
            } else {
                showChatNotification(context, syncKey, msg);
            }
        } else {
            showChatNotification(context, syncKey, msg);
        }
    }

    /**
     * 仅在消息状态为 6 时播放通知提醒
     */
    public static void playNotifyVoice(Context context, ChatMsg msg) {
        // Only messages in state 6 vibrate; MsgUtil.buildDialogMsg and buildDialogMsgFromPush both
        // set status 6 on the rows they build.
        if (msg.getState() != 6) {
            return;
        }
        PlayNotifyVoiceManager.getInstance().play();
    }

    private static void showChatNotification(Context context, Long syncKey,
                                             ChatMsg msg) {
        // Chat type 1 sets the flag that drives the unread lookup, the tooltip wording and the
        // chatMode extra (1 or 0) sent with the tap broadcast.
        boolean isGroupChat = msg.getChatType() == 1;
        int unreadCount = UnreadMsgManager.getDialogUnreadCount(WeChatComponent.getContext(),
                msg.getDialogId(), isGroupChat);

        LogUtil.d(TAG, MessageFormat.format("dialogId:{0}    notification unread count:{1}",
                msg.getDialogId(), unreadCount));

        //检查消息未读数量，如果未读为0且不是撤回消息，则不用推送
        if (unreadCount == 0 && msg.getMsgType() != 31) {
            LogUtil.d(TAG, "msg unread count is 0 ,stop send notification");
            return;
        }

        // dialogAccount may be null; the tooltip builder receives it as is, and
        // buildAndShowNotification then falls back to the contact lookup for the title.
        DialogAccount dialogAccount = DialogAccountServiceImpl.getInstance(context)
                .getDialogAccount(msg.getSenderImAccountId(), msg.getDialogId(), msg.getReceiverImAccountId());
        String content = ChatMsgCommandManager.getInstance()
                .getDisplayTooltipWithCount(context, msg, dialogAccount, unreadCount, isGroupChat);

        buildAndShowNotification(context, syncKey, msg, isGroupChat, content, dialogAccount);
    }

    private static void buildAndShowNotification(Context context, Long syncKey,
                                                 ChatMsg msg, boolean isGroupChat, String content, DialogAccount account) {
        //两个syncKey都为空时无法设置通知的过滤键
        if (msg.getSyncKey() == null && syncKey == null) {
            LogUtil.e(TAG, "notify fail by null msg SyncKey and null changed msg SyncKey.    chatMsg is " + msg);
            return;
        }
        // intValue keeps only the low 32 bits of the dialog id; example: dialog 12345 is posted
        // under notification id 12345, which cancelNotification(12345) later removes.
        int notifyId = DEFAULT_NOTIFICATION_ID;
        if (msg.getDialogId() != null) {
            notifyId = msg.getDialogId().intValue();
        }
        String title;
        if (account != null) {
            title = DialogAccountServiceImpl.getInstance(context).getAccountDisplayName(account);
        } else {
            DbContact contact = ContactListApi.queryByImDialogId(context, msg.getDialogId());
            // Title fallback order is the account display name, then the contact's watch name,
            // then the app name when no contact matches the dialog.
            title = contact == null ? AppFunSupportUtil.getAppName(context) : contact.getWatchName();
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setComponent(new ComponentName(context, NotificationReceiver.class));

        // putLong unboxes the dialog id, so this step and the request code below require a
        // non-null dialog id even though the notification id above tolerates null.
        bundle.putLong("dialogId", msg.getDialogId());
        bundle.putInt("chatMode", isGroupChat ? 1 : 0);

        intent.putExtras(bundle);
        // Using the dialog id as request code gives each dialog its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one for the same dialog.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, msg.getDialogId().intValue(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The badge is the total unread count across all dialogs, applied before the notification
        // is built.
        final int badgeCount = UnreadMsgManager.getWeiChatUnreadMsgAllCount(context);
        DesktopMsgCountTipManager.getInstance().setAppBadgeCount(context.getApplicationContext(), badgeCount);
        // The filter key pairs the dialog id with the changed-message syncKey when one was passed,
        // else the message's own syncKey, which is why the early return above requires at least
        // one of them.
        NotifyUtil.buildPendingNotificationWithNoId(DEFAULT_NOTIFICATION_ID, title, content, pendingIntent,
                new SyncNotificationManager.NotificationCallback() {
                    @NonNull
                    @Override
                    public void onNotification(@NonNull Notification notification) {
                        // When isXIAOMIPlatform() holds, the total is read again and attached to
                        // the built notification object itself inside the callback.
                        if (DesktopMsgCountTipManager.getInstance().isXIAOMIPlatform()) {
                            int badgeCount = UnreadMsgManager.getWeiChatUnreadMsgAllCount(context);
                            DesktopMsgCountTipManager.getInstance().setXiaoMiBadgeCount(notification, badgeCount);
                        }
                    }
                })
                .setSpecNotificationId(notifyId)
                .setFilterKey(msg.getDialogId(), syncKey == null ? msg.getSyncKey() : syncKey)
                .show();
    }

    public static void cancelNotification(long notificationId) {
        NotificationManager nm = (NotificationManager) WeChatComponent.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Pass the dialog id a chat notification was posted for; the cast keeps the same low
            // 32 bits that intValue kept when posting.
            nm.cancel((int) notificationId);
        }
    }

}
