package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.brirevan.account.AccountScreens;
import com.brirevan.data.phone.file.FileConfig;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.wechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Playing rules: when an unread voice ends, the next unread one plays on; a tap on the voice
 * playing stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoicePlayRulesTest {

    @Test
    public void unreadVoicesPlayOnAndATapStopsThePlayingOne() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        View root = activity.getWindow().getDecorView();
        ChatVoicePlayTest.pupilSendsVoice("g-1", "v-1", 1);
        ChatVoicePlayTest.pupilSendsVoice("g-2", "v-2", 2);
        String dir = PhoneFolderManager.getWeiChatVoiceDir(FileConfig.defaultWeiChatVoiceSaveSDCard);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "v-1"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dir + "v-2"), new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        bubble(ChatScreens.waitFor(() -> AccountScreens.findText(root, "1''"))).performClick();
        // The first ends after its second; the next unread one is handed to the player.
        ChatScreens.waitFor(() -> players.stream().anyMatch(p -> p.isPlaying()
                && DataSource.toDataSource(dir + "v-2").equals(shadowOf(p).getDataSource())));

        bubble(AccountScreens.findText(root, "2''")).performClick();
        ChatScreens.idle(2);
        assertFalse(players.stream().anyMatch(MediaPlayer::isPlaying));
    }

    /** The voice bubble of the row showing the length. */
    static View bubble(View length) {
        View row = length;
        while (row.findViewById(R.id.ll_chat_msg_item_voice) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.ll_chat_msg_item_voice);
    }
}
