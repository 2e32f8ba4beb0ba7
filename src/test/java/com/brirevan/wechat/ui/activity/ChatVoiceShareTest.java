package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;

import com.brirevan.account.AccountScreens;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.mediabrowse.PupilMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * A voice shared from its message menu: the Opus voice is decoded and encoded as MP3, and the MP3
 * file goes to the app chosen on the share board.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceShareTest {

    @Test
    public void sharedVoiceGoesOutAsAnMp3File() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        PupilMedia.installWeChat(app);
        ChatVoicePlayTest.pupilSendsVoice("g-6", "v-6", 2, ChatOpusVoicePlayTest.opusVoice(2));

        ChatVoicePlayRulesTest.bubble(ChatScreens.waitFor(
                () -> AccountScreens.findText(activity.getWindow().getDecorView(), "2''"))).performLongClick();
        ChatScreens.idle(1);
        AccountScreens.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), activity.getString(R.string.share));
        ChatScreens.idle(2);
        Uri stream = PupilMedia.sharedToWeChat(app);
        assertTrue(stream.getLastPathSegment().endsWith(".mp3"));
        byte[] head = new byte[3];
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertEquals(3, in.read(head));
        }
        // An ID3 tag or an MPEG audio frame's sync bits.
        assertTrue(new String(head, "ISO-8859-1").equals("ID3") || (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
    }
}
