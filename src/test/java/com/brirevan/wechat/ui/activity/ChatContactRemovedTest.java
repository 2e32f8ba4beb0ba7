package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.contactlist.model.contact.ContactDao;
import com.brirevan.component.api.contactlist.bean.DbContact;
import com.drabeza.watch.teacher.SystemPushTest;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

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
        ChatScreens.waitFor(() -> stored(hongId));
        ChatScreens.storeReceivedTexts(1);
        ChatActivity chat = ChatScreens.openGroupChat();

        SystemPushTest.push(20011, hong.toString(), null);
        ChatScreens.waitFor(() -> stored(hongId) == null);
        ChatScreens.idle(10);
        assertFalse(chat.isFinishing());
        chat.finish();
        assertNotNull(ChatScreens.scrollTo(ChatScreens.openGroupChat(), "pupil says 1"));
    }

    /** The stored contact, read off the main thread (the DAO refuses it). */
    private static DbContact stored(long id) {
        try {
            return Executors.newSingleThreadExecutor()
                    .submit(() -> new ContactDao(RuntimeEnvironment.getApplication()).findByContactId(id)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
