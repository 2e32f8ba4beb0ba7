package com.brirevan.wechat.ui.sharefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
import java.util.stream.Stream;

import stubserver.CloudStorage;

/**
 * Another app shares an audio file (ACTION_SEND with the file as its stream): the share screen
 * copies it, lists the teacher's chats, tells the file's length and size, and the picked chat gets
 * it as an AMR voice, uploaded to the cloud and sent over IM.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExternalShareVoiceTest {

    @Test
    public void anAudioFileFromAnotherAppIsSentIntoThePickedChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatScreens.teacherWithGroup();
        ChatExternalShareVoiceActivity activity = shareFromOtherApp("lesson.wav", "audio/raw", 2);
        pick(activity, "Class 3");
        // The confirm dialog tells the file's length and size (32,000 bytes).
        assertNotNull(AccountScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.chat_external_share_voice_file_size_and_duration_tip, "00:02", "31.3KB")));
        VoiceMessage voice = send(activity);
        assertNotEquals("", voice.getKey());
        assertArrayEquals(Files.readAllBytes(Paths.get(voice.getLocalUrl())), CloudStorage.files.get(voice.getKey()));
    }

    /**
     * Confirms the share in the dialog the picked chat opened; once the screen has closed, the
     * voice it sent next, as stored when the gateway has answered (sent).
     */
    static VoiceMessage send(ChatExternalShareVoiceActivity activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long before = voices().count();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_confirm).performClick();
        ChatScreens.waitFor(activity::isFinishing);
        ImGatewayServer.StoredMessage sent = ChatScreens.waitFor(() -> voices().skip(before).findFirst().orElse(null));
        DialogMsg stored = ChatScreens.waitFor(() -> {
            DialogMsg row = DialogMsgServiceImpl.getService(app).findMessageById(sent.msgId);
            return row.getMsgStatus() == 2 ? row : null;
        });
        return JsonUtil.fromJSON(new String(stored.getMsg(), "UTF-8"), VoiceMessage.class);
    }

    private static Stream<ImGatewayServer.StoredMessage> voices() {
        return TestXtcApplication.gateway.inbox(ChatScreens.pupilIm).stream().filter(m -> m.msgType == 2);
    }

    /**
     * The other app shares a recording of the given length (8 kHz mono PCM, as the device's
     * extractor reads it with the given type) as the stream of an ACTION_SEND intent; the share
     * screen the intent resolves to is opened with it.
     */
    static ChatExternalShareVoiceActivity shareFromOtherApp(String name, String mime, int seconds) {
        return shareFromOtherApp(name, mime, seconds, new byte[16000 * seconds]);
    }

    /** As above, the file holding the bytes given (the extractor still reads them as PCM). */
    static ChatExternalShareVoiceActivity shareFromOtherApp(String name, String mime, int seconds, byte[] file) {
        Application app = RuntimeEnvironment.getApplication();
        byte[] pcm = new byte[16000 * seconds];
        Uri uri = Uri.parse("content://com.other.recorder/files/" + name);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(file));
        MediaFormat format = MediaFormat.createAudioFormat(mime, 8000, 1);
        format.setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(ChatPathUtil.getShareVoiceDir(app) + name), format, pcm);

        Intent send = new Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, uri);
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(ChatExternalShareVoiceActivity.class.getName(), target.activityInfo.name);
        send.setClassName(app, target.activityInfo.name);
        return Robolectric.buildActivity(ChatExternalShareVoiceActivity.class, send).setup().get();
    }

    /** Taps the chat of that name in the share screen's list. */
    static void pick(ChatExternalShareVoiceActivity activity, String chat) throws Exception {
        View row = ChatScreens.waitFor(() -> AccountScreens.findText(activity.getWindow().getDecorView(), chat));
        while (((View) row.getParent()).getId() != R.id.rv_home_chat_dialog_list) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}
