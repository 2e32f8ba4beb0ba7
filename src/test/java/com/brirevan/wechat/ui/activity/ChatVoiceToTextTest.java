package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.common.sensitivewords.SensitiveWordsApi;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.wechat.R;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/**
 * Voice to text from a received voice's menu: the voice (12.2 kbit/s AMR) is decoded and resampled to the 16 kHz
 * file handed to the recogniser (a device: its stand-in recognises nothing), the user is told it
 * failed; the text a recogniser gives passes through the sensitive-word filter the chat loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceToTextTest {

    @Test
    public void voiceToTextFeedsTheRecogniserWithTheFilterLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ObjectNode words = StubServer.JSON.createObjectNode();
        words.put("uuid", "w-1");
        words.putArray("selectWord").add("坏蛋");
        TestXtcApplication.server.table("sensitiveWords").put("words", words);
        // the start fetches the word list
        ChatScreens.teacherWithGroup();
        ChatScreens.waitFor(() -> "w-1".equals(SensitiveWordsApi.getSensitiveWordUuid(app)));

        ChatActivity activity = ChatScreens.openGroupChat();
        // 200 frames at 12.2 kbit/s (header byte 0x3C and 31 bytes): 4 s.
        ChatVoicePlayTest.pupilSendsVoice("g-8", "v-8", 4, ChatVoicePlayTest.amr(200, 0x3C, 32));
        View length = ChatScreens.waitFor(() -> AccountScreens.findText(activity.getWindow().getDecorView(), "4''"));
        View row = length;
        while (row.findViewById(R.id.ll_chat_msg_item_voice) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ll_chat_msg_item_voice).performLongClick();
        ChatScreens.idle(1);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        AccountScreens.clickText(menu, activity.getString(R.string.voice_to_text));

        ChatScreens.waitFor(() -> activity.getString(R.string.voice_to_text_fail).equals(ShadowToast.getTextOfLatestToast()));
        String dir = PhoneFolderManager.getWeiChatVoiceDir(null);
        // 160 samples of 16 bits a frame.
        assertEquals(200 * 320, new File(dir + "v-8.pcm").length());
        // The recogniser was handed the 16 kHz file and, done, it is removed.
        assertFalse(new File(dir + "v-8_16K.pcm").exists());
        assertEquals("你这个**", SensitiveWordsApi.replaceSensitiveWord("你这个坏蛋", "*"));
    }
}
