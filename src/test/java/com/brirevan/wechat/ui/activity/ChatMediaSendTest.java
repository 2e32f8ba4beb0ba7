package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.wechat.R;
import com.brirevan.wechat.manager.chatmsgcommand.StrategyPhotoTypeMsg;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.PhotoMsg;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.media.selector.MediaSelectActivity;
import com.brirevan.wechat.ui.mediabrowse.ChatVideoRecordActivity;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.CloudStorage;

/**
 * The pupil's chat's input panel: its video entry opens the recording screen; a photo picked
 * from its photo entry (the gallery hands the chosen GIF back to the chat) is uploaded (upload
 * token, upload) and sent over IM, keeping its type.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaSendTest {

    @Test
    public void pickedGifIsUploadedAndSentFromTheChat() throws Exception {
        long pupilDialog = pupilDialog(ChatScreens.teacherWithGroup());
        ChatActivity chat = openPupilChat();
        // The video entry opens the recording screen (ChatVideoRecordTest goes on from there).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openFunction(chat, R.string.chat_dialog_video);
        Intent recorder = ChatScreens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ChatVideoRecordActivity.class.getName(), recorder.getComponent().getClassName());

        ShadowActivity.IntentForResult gallery = openFunction(chat, R.string.chat_dialog_self_photo);
        assertEquals(MediaSelectActivity.class.getName(), gallery.intent.getComponent().getClassName());

        // A GIF (GIF89a header, 1x1) as the gallery returns it: result 100, its path and type.
        byte[] gif = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wave.gif");
        Files.write(picked.toPath(), gif);
        shadowOf(chat).receiveResult(gallery.intent, 100,
                new Intent().putExtra("path", picked.getPath()).putExtra("fileMimeType", "image/gif"));

        ChatScreens.waitFor(() -> !TestXtcApplication.gateway.inbox(pupilDialog).isEmpty());
        String sent = new String(TestXtcApplication.gateway.inbox(pupilDialog).get(0).msg, StandardCharsets.UTF_8);
        String key = CloudStorage.files.keySet().iterator().next();
        assertTrue(sent, sent.contains(key));
        assertArrayEquals(gif, CloudStorage.files.get(key));
        DialogMsg row = DialogMsgServiceImpl.getService(chat).listDialogMsgs(pupilDialog, 1).stream()
                .filter(m -> m.getMsgContentType() == 6).findFirst().get();
        PhotoMsg photo = new StrategyPhotoTypeMsg().parseDialogMsg(row);
        assertEquals("image/gif", photo.getMimeType());
    }

    /** The IM dialog of the teacher's chat with the pupil: its watch's IM account, which its single messages go to. */
    public static long pupilDialog(MobileAccount teacher) {
        return TestXtcApplication.server.table("contacts").get(teacher.getMobileId() + ":w-1").path("imDialogId").asLong();
    }

    /**
     * The teacher's chat with the pupil, opened as the contacts tab opens it
     * (ChatActivity.startChatActivity with the pupil's watch) once the tab has synced the pupil;
     * its input panel offers photos and videos (a group chat's does not).
     */
    public static ChatActivity openPupilChat() throws Exception {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), XtcHomeActivity.class)
                .putExtra(XtcHomeActivity.EXTRA_FRAGMENT_TAG, XtcHomeActivity.TAG_CONTACTS);
        XtcHomeActivity home = Robolectric.buildActivity(XtcHomeActivity.class, tab).setup().get();
        ChatScreens.waitFor(() -> AccountScreens.findText(home.findViewById(com.drabeza.watch.teacher.R.id.rv_contact), "Xiao Ming"));
        ChatActivity.startChatActivity(home, "w-1", true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ChatScreens.waitFor(() -> chat.findViewById(R.id.iv_right_entrance).getVisibility() == View.VISIBLE);
        return chat;
    }

    /** Opens the input panel's functions and taps the one named. */
    public static ShadowActivity.IntentForResult openFunction(Activity chat, int name) throws Exception {
        View root = chat.getWindow().getDecorView();
        chat.findViewById(R.id.iv_right_entrance).performClick();
        ChatScreens.idle(2);
        View label = ChatScreens.waitFor(() -> AccountScreens.findText(root, chat.getString(name)));
        ((View) label.getParent()).findViewById(R.id.iv_chat_choose_function_img).performClick();
        ChatScreens.idle(2);
        return shadowOf(chat).getNextStartedActivityForResult();
    }
}
