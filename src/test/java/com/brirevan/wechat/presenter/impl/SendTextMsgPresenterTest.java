package com.brirevan.wechat.presenter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.wechat.ChatInput;
import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.NetEmoji;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Texts and emoji typed into a chat: stored, sent over IM to the pupil and shown sent. */
@RunWith(RobolectricTestRunner.class)
public class SendTextMsgPresenterTest {

    @Test
    public void longTextIsSplitAt140BytesAndEmojiSentOverImAndShownSent() throws Exception {
        SignedInChat chat = SignedInChat.start();
        ChatInput input = new ChatInput(chat.dialogId, false);
        SendTextMsgPresenter presenter = new SendTextMsgPresenter(input);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append("ab");
        }
        input.text = text.toString();
        presenter.sendText();
        NetEmoji emoji = new NetEmoji();
        emoji.setCode("smile");
        emoji.setUrl("emoji/smile.gif");
        presenter.sendEmoji(emoji, String.valueOf(chat.dialogId));

        ImGatewayServer gateway = TestXtcApplication.gateway;
        SignedInChat.waitFor(() -> gateway.inbox(chat.pupilIm).size() == 3);
        StringBuilder received = new StringBuilder();
        for (ImGatewayServer.StoredMessage message : gateway.inbox(chat.pupilIm)) {
            received.append(new String(message.msg, "UTF-8")).append('\n');
        }
        assertTrue(received.toString().contains("\"" + text.substring(0, 140) + "\""));
        assertTrue(received.toString().contains("\"" + text.substring(140) + "\""));
        assertTrue(received.toString().contains("smile"));
        Context app = RuntimeEnvironment.getApplication();
        SignedInChat.waitFor(() -> {
            List<DialogMsg> rows = DialogMsgServiceImpl.getService(app).listDialogMsgs(chat.dialogId, 0);
            // the three sent (2) beside the hint of the group's making
            return rows.stream().filter(row -> row.getMsgStatus() == 2).count() == 3;
        });
    }
}
