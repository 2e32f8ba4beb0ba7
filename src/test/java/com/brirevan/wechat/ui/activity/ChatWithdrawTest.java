package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.brirevan.account.AccountScreens;
import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.wechat.R;
import com.brirevan.wechat.model.entities.view.ChatMsg;
import com.brirevan.wechat.model.entities.view.TextMsg;
import com.brirevan.wechat.ui.adapter.chatlist.ChatAdapterCommonManager;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A sent message's menu withdraws it within two minutes of its sending: the pupil's watch is told
 * and the chat shows the withdraw hint in its place. Past two minutes the user is told it can't.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatWithdrawTest {

    @Test
    public void sentMessageIsWithdrawnWithinTwoMinutesAndRefusedAfter() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        send(activity, "sent long ago");
        send(activity, "wrong homework");
        ImGatewayServer gateway = TestXtcApplication.gateway;
        ChatScreens.waitFor(() -> gateway.inbox(ChatScreens.pupilIm).size() == 2);
        ChatScreens.idle(5);

        String withdraw = activity.getString(R.string.withdraw_msg_title);
        View menu = menuOf(activity, "sent long ago");
        // the menu stays open past the two minutes
        shown("sent long ago").setCreateTime(System.currentTimeMillis() - 121_000L);
        AccountScreens.clickText(menu, withdraw);
        ChatScreens.idle(1);
        assertNotNull(AccountScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                activity.getString(R.string.withdraw_msg_overtime)));
        assertEquals(2, gateway.inbox(ChatScreens.pupilIm).size());
        ShadowDialog.getLatestDialog().dismiss();

        AccountScreens.clickText(menuOf(activity, "wrong homework"), withdraw);
        ChatScreens.waitFor(() -> gateway.inbox(ChatScreens.pupilIm).size() == 3);
        assertEquals(1003, gateway.inbox(ChatScreens.pupilIm).get(2).contentType);
        ChatScreens.waitFor(() -> shown("wrong homework") == null);
        assertNotNull(ChatScreens.scrollTo(activity, activity.getString(R.string.withdraw_msg_success_yourself)));
    }

    private static void send(ChatActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_chat_text_content)).setText(text);
        activity.findViewById(R.id.fl_chat_text_send).performClick();
        ChatScreens.waitFor(() -> AccountScreens.findText(activity.getWindow().getDecorView(), text));
    }

    /** Long-presses the message showing the text; returns its menu. */
    private static View menuOf(ChatActivity activity, String text) throws InterruptedException {
        ChatScreens.scrollTo(activity, text).performLongClick();
        ChatScreens.idle(1);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The chat's message showing the text, or null. */
    private static ChatMsg shown(String text) {
        ChatAdapterCommonManager messages = ChatAdapterCommonManager.getInstance();
        for (int i = 0; i < messages.getItemCount(); i++) {
            ChatMsg msg = messages.getMsgAt(i);
            if (msg instanceof TextMsg && text.equals(((TextMsg) msg).getContent())) {
                return msg;
            }
        }
        return null;
    }
}
