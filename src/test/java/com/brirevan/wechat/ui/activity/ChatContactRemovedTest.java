package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.drabeza.watch.teacher.SystemPushTest;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.RestApi;

/**
 * A pupil unbound (push 20011) while the teacher's group chat with another pupil is open leaves
 * that chat open, and its group and messages are still there when the chat is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContactRemovedTest {

    @Test
    public void removingAnotherPupilKeepsTheOpenChat() throws Exception {
        MobileAccount teacher = ChatScreens.teacherWithGroup();
        ObjectNode hong = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-2", "Xiao Hong",
                "13900000002");
        SystemPushTest.push(20010, hong.toString(), null);
        long hongId = hong.path("id").asLong();
        ChatScreens.waitFor(() -> SystemPushTest.storedContact(hongId) != null);
        ChatScreens.storeReceivedTexts(1);
        ChatActivity chat = ChatScreens.openGroupChat();

        SystemPushTest.push(20011, hong.toString(), null);
        ChatScreens.waitFor(() -> SystemPushTest.storedContact(hongId) == null);
        ChatScreens.idle(10);
        assertFalse(chat.isFinishing());
        chat.finish();
        assertNotNull(ChatScreens.scrollTo(ChatScreens.openGroupChat(), "pupil says 1"));
    }
}
