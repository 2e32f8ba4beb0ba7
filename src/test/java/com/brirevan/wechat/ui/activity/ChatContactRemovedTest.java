package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.wechat.common.DialogConstants;
import com.brirevan.wechat.model.entities.db.Dialog;
import com.brirevan.wechat.model.impl.DialogServiceImpl;
import com.drabeza.watch.teacher.SystemPushTest;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.RestApi;

/**
 * A pupil bound (push 20010) while the teacher's group chat with another pupil is open gets a
 * single chat; unbound (push 20011) it leaves that group chat open, and its group and messages
 * are still there when the chat is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatContactRemovedTest {

    @Test
    public void removingAnotherPupilKeepsTheOpenChat() throws Exception {
        MobileAccount teacher = ChatScreens.teacherWithGroup();
        ObjectNode hong = RestApi.bindStudent(TestXtcApplication.server, teacher.getMobileId(), "w-2", "Xiao Hong",
                "13900000002");
        ChatScreens.storeReceivedTexts(1);
        ChatActivity chat = ChatScreens.openGroupChat();
        SystemPushTest.push(20010, hong.toString(), null);
        long hongId = hong.path("id").asLong();
        ChatScreens.waitFor(() -> SystemPushTest.storedContact(hongId) != null);
        // the open chat gives the pupil who joined a single chat of their own
        Dialog single = ChatScreens.waitFor(() -> DialogServiceImpl.getDialogService(RuntimeEnvironment.getApplication())
                .findDialogById(hong.path("imWatchId").asLong()));
        assertEquals(DialogConstants.DialogType.SINGLE, (int) single.getDialogType());

        SystemPushTest.push(20011, hong.toString(), null);
        ChatScreens.waitFor(() -> SystemPushTest.storedContact(hongId) == null);
        ChatScreens.idle(10);
        assertFalse(chat.isFinishing());
        chat.finish();
        assertNotNull(ChatScreens.scrollTo(ChatScreens.openGroupChat(), "pupil says 1"));
    }
}
