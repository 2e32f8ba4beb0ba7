package com.brirevan.wechat.ui.sharefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.account.AccountScreens;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The share's rules: a recording longer than 14.5 s goes as several voices, each of at most
 * 14.5 s; a file over a minute, or of a type the converter does not read, is refused; a file is
 * not shared again while it is being sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExternalShareVoiceRulesTest {

    @Test
    public void aLongRecordingGoesInPartsAndOthersAreRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatScreens.teacherWithGroup();

        ChatExternalShareVoiceActivity tooLong = ChatExternalShareVoiceTest.shareFromOtherApp("talk.mp3", "audio/mpeg", 61);
        ChatExternalShareVoiceTest.pick(tooLong, "Class 3");
        String tip = "语音超过1分钟，" + AppFunSupportUtil.getAppName(app) + "暂不支持分享";
        assertNotNull(AccountScreens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tip));

        ChatExternalShareVoiceTest.shareFromOtherApp("song.ogg", "audio/vorbis", 5);
        ChatScreens.waitFor(() -> app.getString(R.string.support_voice_file_type_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The tip is posted to the main thread before the io thread deletes the copy.
        ChatScreens.waitFor(() -> !new File(ChatPathUtil.getShareVoiceDir(app) + "song.ogg").exists());

        ChatExternalShareVoiceActivity lecture = ChatExternalShareVoiceTest.shareFromOtherApp("lecture.wav", "audio/raw", 15);
        ChatExternalShareVoiceTest.pick(lecture, "Class 3");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pop_confirm).performClick();
        // The file shared again while it is being sent is refused (its copy is not written over).
        ChatExternalShareVoiceActivity again = ChatExternalShareVoiceTest.shareFromOtherApp("lecture.wav", "audio/raw", 15);
        ChatScreens.waitFor(() -> app.getString(R.string.voice_file_is_sharing_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isFinishing());
        // Converting takes the device's decoder a while.
        for (int i = 0; i < 400 && TestXtcApplication.gateway.inbox(ChatScreens.pupilIm).size() < 2; i++) {
            ChatScreens.idle(1);
        }
        // 750 frames of 20 ms: a part of 725 (14.5 s) and the rest.
        List<Long> frames = TestXtcApplication.gateway.inbox(ChatScreens.pupilIm).stream().map(m -> {
            DialogMsg stored = DialogMsgServiceImpl.getService(app).findMessageById(m.msgId);
            VoiceMessage voice = JsonUtil.fromJSON(new String(stored.getMsg(), StandardCharsets.UTF_8), VoiceMessage.class);
            // The AMR header, then frames of 13 bytes.
            return (new File(voice.getLocalUrl()).length() - 6) / 13;
        }).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList(25L, 725L), frames);
        // Once sent, it may be shared again.
        ChatScreens.waitFor(lecture::isFinishing);
        ChatExternalShareVoiceTest.pick(ChatExternalShareVoiceTest.shareFromOtherApp("lecture.wav", "audio/raw", 15), "Class 3");
    }
}
