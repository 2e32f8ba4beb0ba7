package com.brirevan.wechat.ui.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.activity.BugFeedbackActivity;
import com.brirevan.wechat.ui.activity.ChatScreens;
import com.brirevan.wechat.ui.activity.ChatVoicePlayTest;
import com.brirevan.wechat.ui.mediabrowse.EmojiSourceActivity;
import com.brirevan.wechat.ui.sharefile.LongVoicePlayActivity;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The chat module's side screens: bug feedback sent to the server, the emoji source and the long
 * voice screens show what they are given, and the debug chat screens open one from the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSideScreensTest {

    @Test
    public void bugFeedbackIsSentToTheServer() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000003", "Teacher Ma");
        BugFeedbackActivity activity = Robolectric.buildActivity(BugFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_bug_desc_content)).setText("voice does not play");
        activity.findViewById(R.id.rl_bug_feedback_submit_root).performClick();

        ChatScreens.waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.bug_feedback_submit_success_txt), ShadowToast.getTextOfLatestToast());
        assertEquals("voice does not play",
                TestXtcApplication.server.table("feedback").values().iterator().next().path("content").asText());
        assertEquals(teacher.getMobileId(),
                TestXtcApplication.server.table("feedback").values().iterator().next().path("accountId").asText());
    }

    @Test
    public void emojiSourceScreenShowsWhereTheEmojiComesFrom() throws Exception {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        EmojiSourceActivity.start(chat, "file:///emoji/smile.png", "file:///emoji/icon.png", "Happy Pack",
                new View(chat));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        EmojiSourceActivity source = Robolectric.buildActivity(EmojiSourceActivity.class, intent).setup().get();

        TextView name = source.findViewById(R.id.tv_emoji_source_name);
        assertTrue(name.getText().toString().endsWith("Happy Pack"));
    }

    @Test
    public void longVoiceScreenShowsTheSharedFile() throws Exception {
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        Activity share = Robolectric.buildActivity(Activity.class).setup().get();
        LongVoicePlayActivity.start(share, voice.getPath(), "lesson.amr");
        Intent intent = shadowOf(share).getNextStartedActivity();
        LongVoicePlayActivity activity = Robolectric.buildActivity(LongVoicePlayActivity.class, intent).setup().get();

        assertEquals("lesson.amr", ((TextView) activity.findViewById(R.id.tv_long_voice_file_name)).getText().toString());
    }

    @Test
    public void longVoiceScreenShowsHowFarItHasPlayed() throws Exception {
        // A minute of 4.75 kbit/s frames.
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.amr");
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(ChatVoicePlayTest.amr(3000, 0x04, 13));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity share = Robolectric.buildActivity(Activity.class).setup().get();
        LongVoicePlayActivity.start(share, voice.getPath(), "talk.amr");
        Intent intent = shadowOf(share).getNextStartedActivity();
        LongVoicePlayActivity activity = Robolectric.buildActivity(LongVoicePlayActivity.class, intent).setup().get();

        TextView played = activity.findViewById(R.id.tv_long_voice_play_time_start);
        ChatScreens.waitFor(() -> "00:02".equals(played.getText().toString()));
    }

    @Test
    public void debugChatScreenOpensTheAudioTestScreen() throws Exception {
        DebugWeichatActivity debug = Robolectric.buildActivity(DebugWeichatActivity.class).setup().get();
        ChatScreens.waitFor(() -> ((TextView) debug.findViewById(R.id.tv_msg_list_count_tip)).getText().toString()
                .startsWith("chat msg count is"));

        debug.findViewById(R.id.btn_jump_audio_play_act).performClick();
        Intent intent = shadowOf(debug).getNextStartedActivity();
        assertEquals(TestAudioPlayActivity.class.getName(), intent.getComponent().getClassName());
        TestAudioPlayActivity audio = Robolectric.buildActivity(TestAudioPlayActivity.class, intent).setup().get();
        assertNotNull(audio.findViewById(R.id.rv_audio_play_list));
    }
}
