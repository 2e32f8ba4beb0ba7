package com.brirevan.component.serviceimpl;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.wechat.WeichatApi;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Clearing an account's chat data, as its cancellation does, removes every message it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatServiceImplTest {

    @Test
    public void clearingTheAccountsChatDataRemovesTheMessagesItReceived() throws Exception {
        MobileAccount teacher = ChatScreens.teacherWithGroup();
        ChatScreens.storeReceivedTexts(2);
        Application app = RuntimeEnvironment.getApplication();

        WeichatApi.clearCache(teacher.getMobileId());

        assertTrue(DialogMsgServiceImpl.getService(app).listDialogMsgs(ChatScreens.GROUP, 0).isEmpty());
    }
}
