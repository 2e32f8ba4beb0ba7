package com.brirevan.wechat.manager.chatmsgcommand;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.wechat.ChatInput;
import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.presenter.impl.SendTextMsgPresenter;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message the gateway refused is shown failed and goes out when resent. */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgCommandManagerTest {

    @Test
    public void failedMessageIsResent() throws Exception {
        SignedInChat chat = SignedInChat.start();
        Context app = RuntimeEnvironment.getApplication();
        ImGatewayServer gateway = TestXtcApplication.gateway;
        gateway.addGroup(chat.dialogId); // the gateway refuses the group's messages for now
        ChatInput input = new ChatInput(chat.dialogId, false);
        input.text = "see you tomorrow";
        SendTextMsgPresenter presenter = new SendTextMsgPresenter(input);
        presenter.sendText();
        SignedInChat.waitFor(() -> SignedInChat.textMessage(app, chat.dialogId, 3) != null);

        gateway.addGroup(chat.dialogId, chat.teacherIm, chat.pupilIm);
        ChatMsg failed = ChatMsgCommandManager.getInstance().convertToChatMsg(SignedInChat.textMessage(app, chat.dialogId, 3));
        ChatMsgCommandManager.getInstance().resendMessage(failed, app, presenter);
        SignedInChat.waitFor(() -> SignedInChat.textMessage(app, chat.dialogId, 2) != null);
        assertTrue(new String(gateway.inbox(chat.pupilIm).get(0).msg, "UTF-8").contains("see you tomorrow"));
    }
}
