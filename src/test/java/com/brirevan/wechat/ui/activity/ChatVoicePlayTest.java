package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brirevan.account.AccountScreens;
import com.brirevan.data.phone.file.FileConfig;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;
import com.brirevan.im.phone.IMPhone;
import com.brirevan.wechat.R;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.drabeza.watch.teacher.WatchSystemService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A pupil's watch sends a voice into the group: it shows in the open chat with its length and the
 * unread dot; a tap hands its file to the player, which plays it, and the dot goes. Held to the
 * ear, the screen goes dark until the chat is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatVoicePlayTest {

    @Test
    public void aPupilsVoiceIsShownAndPlaysWhenTapped() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5f);
        shadowOf(sensors).addSensor(proximity);
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        View root = activity.getWindow().getDecorView();

        pupilSendsVoice("g-7", "v-7", 3);
        View length = ChatScreens.waitFor(() -> AccountScreens.findText(root, "3''"));
        View row = length;
        while (row.findViewById(R.id.chat_msg_item_unread) == null) {
            row = (View) row.getParent();
        }
        View unread = row.findViewById(R.id.chat_msg_item_unread);
        assertEquals(View.VISIBLE, unread.getVisibility());

        String file = PhoneFolderManager.getWeiChatVoiceDir(FileConfig.defaultWeiChatVoiceSaveSDCard) + "v-7";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        row.findViewById(R.id.ll_chat_msg_item_voice).performClick();
        ChatScreens.waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());

        assertEquals(DataSource.toDataSource(file), shadowOf(players.get(players.size() - 1)).getDataSource());
        ChatScreens.idle(2);
        assertEquals(View.GONE, unread.getVisibility());

        // Held to the ear while it plays, the screen goes dark; leaving the chat lights it again.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {0f}).setTimestamp(1L).build());
        PowerManager.WakeLock dark = ShadowPowerManager.getLatestWakeLock();
        assertEquals("VoicePlayPresenter", shadowOf(dark).getTag());
        assertTrue(dark.isHeld());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertFalse(dark.isHeld());
    }

    /** The pupil's watch sends an AMR voice as one voice slice, then the voice message naming it, into the group. */
    static void pupilSendsVoice(String groupId, String msgId, int seconds) throws Exception {
        // 4.75 kbit/s frames (header byte 0x04 and 12 bytes).
        pupilSendsVoice(groupId, msgId, seconds, amr(seconds, 0x04, 13));
    }

    /** An AMR file: its header and the frames, each of the header byte and zeros to its size. */
    public static byte[] amr(int frames, int header, int size) throws Exception {
        byte[] amr = new byte[6 + size * frames];
        System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
        for (int i = 6; i < amr.length; i += size) {
            amr[i] = (byte) header;
        }
        return amr;
    }

    static void pupilSendsVoice(String groupId, String msgId, int seconds, byte[] amr) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VoiceSliceEntity slice = new VoiceSliceEntity();
        slice.setGroupId(groupId);
        slice.setIndex(1);
        slice.setVoc(amr);
        slice.setVocTime(seconds);
        slice.setIsFin(2);
        TestXtcApplication.gateway.sendGroup(ChatScreens.pupilIm, ChatScreens.GROUP, groupId + "-1", 50,
                TLVObjectUtil.parseByteArray(slice), 4);
        ChatScreens.waitFor(() -> IMPhone.getInstance(app).buildFullVoice(groupId, 1) != null);
        VoiceDescEntity desc = new VoiceDescEntity();
        desc.setGroupId(groupId);
        desc.setVocTime(seconds);
        desc.setLastIndex(1);
        TestXtcApplication.gateway.sendGroup(ChatScreens.pupilIm, ChatScreens.GROUP, msgId, 2,
                TLVObjectUtil.parseByteArray(desc), 4);
        ChatScreens.waitFor(() -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (WatchSystemService.class.getName().equals(next.getComponent().getClassName())) {
                    Robolectric.buildService(WatchSystemService.class, next).create().startCommand(0, 1);
                }
            }
            return com.brirevan.wechat.model.impl.DialogMsgServiceImpl.getService(app).findMessageById(msgId) != null;
        });
    }
}
