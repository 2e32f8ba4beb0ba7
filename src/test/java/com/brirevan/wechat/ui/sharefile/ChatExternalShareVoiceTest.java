package com.brirevan.wechat.ui.sharefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.im.gateway.ImGatewayServer;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.common.util.ChatPathUtil;
import com.brirevan.wechat.model.entities.db.DialogMsg;
import com.brirevan.wechat.model.entities.view.VoiceMessage;
import com.brirevan.wechat.model.impl.DialogMsgServiceImpl;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.CloudStorage;

/**
 * Another app shares an audio file (ACTION_SEND with the file as its stream): the share screen
 * copies it, lists the teacher's chats, and the picked chat gets it as an AMR voice, uploaded to
 * the cloud and sent over IM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExternalShareVoiceTest {

    @Test
    public void anAudioFileFromAnotherAppIsSentIntoThePickedChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatScreens.teacherWithGroup();
        // The other app's recording: 2 s of 8 kHz mono PCM, as the device's extractor reads it.
        byte[] pcm = new byte[32000];
        Uri uri = Uri.parse("content://com.other.recorder/files/lesson.wav");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(pcm));
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        String copy = ChatPathUtil.getShareVoiceDir(app) + "lesson.wav";
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(copy), format, pcm);

        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, uri);
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(ChatExternalShareVoiceActivity.class.getName(), target.activityInfo.name);
        send.setClassName(app, target.activityInfo.name);
        ChatExternalShareVoiceActivity activity = Robolectric.buildActivity(ChatExternalShareVoiceActivity.class, send)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        View row = ChatScreens.waitFor(() -> AccountScreens.findText(root, "Class 3"));
        while (((View) row.getParent()).getId() != R.id.rv_home_chat_dialog_list) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_confirm).performClick();

        ChatScreens.waitFor(activity::isFinishing);
        ImGatewayServer.StoredMessage sent = ChatScreens.waitFor(() -> TestXtcApplication.gateway.inbox(ChatScreens.pupilIm)
                .stream().filter(m -> m.msgType == 2).findFirst().orElse(null));
        DialogMsg stored = DialogMsgServiceImpl.getService(app).findMessageById(sent.msgId);
        assertEquals(2, stored.getMsgStatus().intValue());
        VoiceMessage voice = JsonUtil.fromJSON(new String(stored.getMsg(), "UTF-8"), VoiceMessage.class);
        assertNotEquals("", voice.getKey());
        assertArrayEquals(Files.readAllBytes(Paths.get(voice.getLocalUrl())), CloudStorage.files.get(voice.getKey()));
    }
}
