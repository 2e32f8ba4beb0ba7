package com.brirevan.wechat.ui.sharefile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brirevan.wechat.ui.activity.ChatScreens;
import com.brirevan.wechat.ui.activity.ChatVoicePlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CloudStorage;

/**
 * Shared files of the other types the share takes: an AMR recording (which the device's
 * extractor reports as audio/3gpp) goes as it is; an MP3 is decoded and encoded to AMR, as a
 * WAV is.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExternalShareVoiceFormatsTest {

    @Test
    public void amrAndMp3FilesGoAsVoices() throws Exception {
        ChatScreens.teacherWithGroup();
        byte[] amr = ChatVoicePlayTest.amr(100, 0x04, 13);
        ChatExternalShareVoiceActivity memo = ChatExternalShareVoiceTest.shareFromOtherApp("memo.amr", "audio/3gpp", 2, amr);
        ChatExternalShareVoiceTest.pick(memo, "Class 3");
        assertArrayEquals(amr, CloudStorage.files.get(ChatExternalShareVoiceTest.send(memo).getKey()));

        // 2 s become 100 frames of 13 bytes after the AMR header.
        ChatExternalShareVoiceActivity talk = ChatExternalShareVoiceTest.shareFromOtherApp("talk.mp3", "audio/mpeg", 2);
        ChatExternalShareVoiceTest.pick(talk, "Class 3");
        assertEquals(6 + 100 * 13, CloudStorage.files.get(ChatExternalShareVoiceTest.send(talk).getKey()).length);
    }
}
