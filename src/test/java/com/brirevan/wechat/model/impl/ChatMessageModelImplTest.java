package com.brirevan.wechat.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.wechat.ChatInput;
import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.manager.chatmsgcommand.ChatMsgCommandManager;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** A sent message is withdrawn within two minutes (not after), then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageModelImplTest {

    @Test
    public void sentMessageIsWithdrawnWithinTwoMinutesThenDeleted() throws Exception {
        SignedInChat chat = SignedInChat.start();
        Context app = RuntimeEnvironment.getApplication();
        ChatInput input = new ChatInput(chat.dialogId, false);
        input.text = "wrong homework";
        new SendTextMsgPresenter(input).sendText();
        SignedInChat.waitFor(() -> SignedInChat.textMessage(app, chat.dialogId, 2) != null);
        DialogMsg sent = SignedInChat.textMessage(app, chat.dialogId, 2);
        ChatMsg message = ChatMsgCommandManager.getInstance().convertToChatMsg(sent);
        ChatMessageModelImpl model = ChatMessageModelImpl.getInstance(app);

        sent.setCreateTime(System.currentTimeMillis() - 121_000L);
        assertFalse(model.canWithdraw(ChatMsgCommandManager.getInstance().convertToChatMsg(sent)));
        assertTrue(model.canWithdraw(message));
        model.notifyChatMessage(app, 0, message);
        ImGatewayServer gateway = TestXtcApplication.gateway;
        SignedInChat.waitFor(() -> gateway.inbox(chat.pupilIm).size() == 2);
        assertEquals(1003, gateway.inbox(chat.pupilIm).get(1).contentType);
        SignedInChat.waitFor(() -> model.isWithdrawn(ChatMsgCommandManager.getInstance()
                .convertToChatMsg(model.findMessageById(sent.getMsgId()))));

        assertTrue(model.deleteMessage(sent.getMsgId()));
        assertNull(model.findMessageById(sent.getMsgId()));
    }
}
