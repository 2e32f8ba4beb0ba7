package com.brirevan.wechat.manager.push;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.brirevan.contactlist.Screens;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.SignedInChat;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.TextMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.WatchSystemService;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A message another account sends reaches the teacher over IM, is stored and tops the chat list,
 * its sender named on the group's row.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatPushManagerTest {

    @Test
    public void messageFromPupilIsStoredAndUpdatesTheConversationList() throws Exception {
        SignedInChat chat = SignedInChat.start();
        // The conversation list on the home screen's chat tab follows the stored messages.
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XtcHomeActivity.class)).setup().get();
        TextMessage message = new TextMessage();
        message.setText("hello teacher");
        message.setContent("hello teacher");
        message.setTextMsgType(0);
        TestXtcApplication.gateway.sendGroup(chat.pupilIm, chat.dialogId, "p-1", 1,
                JsonUtil.toJSON(message).getBytes(StandardCharsets.UTF_8), 4);

        Context app = RuntimeEnvironment.getApplication();
        // The app's IM listener hands each push to WatchSystemService as a started task.
        AtomicReference<Intent> task = new AtomicReference<>();
        SignedInChat.waitFor(() -> {
            Intent started = shadowOf((Application) app).getNextStartedService();
            if (started != null && started.getStringExtra(WatchSystemService.PUSH_DATA_EXTRA) != null) {
                task.set(started);
            }
            return task.get() != null;
        });
        Robolectric.buildService(WatchSystemService.class, task.get()).create().startCommand(0, 1);
        SignedInChat.waitFor(() -> DialogMsgServiceImpl.getService(app).findMessageById("p-1") != null);
        DialogMsg stored = DialogMsgServiceImpl.getService(app).findMessageById("p-1");
        assertEquals(chat.pupilIm, (long) stored.getImAccountId());
        assertEquals(chat.dialogId, (long) stored.getDialogId());
        // The group's row names the pupil who sent it.
        View root = home.getWindow().getDecorView();
        ChatScreens.waitFor(() -> Screens.findText(root, "Xiao Ming:hello teacher"));
    }
}
