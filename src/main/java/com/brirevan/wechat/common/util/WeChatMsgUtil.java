package com.brirevan.wechat.common.util;

import com.brirevan.common.push.PushType;
import com.brirevan.component.core.Router;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.ChatLocalFileDesc;
import com.brirevan.wechat.model.entities.db.ChatYellowFile;
import com.brirevan.wechat.model.entities.view.YellowInformationMsgRes;
import com.brirevan.wechat.model.impl.ChatFileDescServiceImpl;
import com.brirevan.wechat.model.impl.ChatYellowFileServiceImpl;

import java.util.List;

/**
 * 收到的 IM 推送中属于微聊的部分：判断推送是否为微聊消息，处理“黄色信息”删除通知
 */
public class WeChatMsgUtil {

    private static final String TAG = "WeChatMsgUtil";

    /** 文本（JSON）消息 */
    public static final int MSG_TYPE_TEXT = 1;
    /** 语音描述消息 */
    public static final int MSG_TYPE_VOICE = 2;
    /** 已读回执 */
    public static final int CONTENT_TYPE_READ_RECEIPT = 1001;
    /** 撤回请求 */
    public static final int CONTENT_TYPE_WITHDRAW = 1003;

    private WeChatMsgUtil() {
    }

    /**
     * @return 推送是微聊消息（单聊、群聊的文本，语音，已读回执，撤回）时为 true，交给微聊处理
     */
    public static boolean handlePushMessage(PushMessage message) {
        if (message == null) {
            return false;
        }
        int msgType = message.getMsgType();
        int contentType = message.getContentType();
        boolean isChat = msgType == MSG_TYPE_TEXT
                && (contentType == PushType.MODE_SINGLE_CHAT || contentType == PushType.MODE_GROUP_CHAT)
                || msgType == MSG_TYPE_VOICE
                || contentType == CONTENT_TYPE_READ_RECEIPT || contentType == CONTENT_TYPE_WITHDRAW;
        LogUtil.d(TAG, "push msgType:" + msgType + " contentType:" + contentType + " isChat:" + isChat);
        return isChat;
    }

    /**
     * 服务器删除了这些文件：记下它们的 key，并删除引用它们的本地消息
     */
    public static void handleYellowInformationMsg(YellowInformationMsgRes msgRes) {
        if (msgRes == null || msgRes.getKeys() == null) {
            return;
        }
        for (String key : msgRes.getKeys()) {
            ChatYellowFile yellowFile = new ChatYellowFile();
            yellowFile.setKey(key);
            ChatYellowFileServiceImpl.getInstance().saveOrUpdate(yellowFile);
            List<ChatLocalFileDesc> descs = ChatFileDescServiceImpl.getInstance().findByKey(key);
            if (descs == null) {
                continue;
            }
            for (ChatLocalFileDesc desc : descs) {
                ChatMsgCommandManager.getInstance().cleanupYellowKey(desc.getMsgId(), key);
            }
        }
        LogUtil.d(TAG, "yellow information handled, context:" + Router.getApplicationContext());
    }
}
