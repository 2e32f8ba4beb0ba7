package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertTrue;

import com.brirevan.account.AccountScreens;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

/**
 * A pupil's watch sends an Opus voice into the group: a tap hands it to the app's Opus player,
 * which decodes it and writes its PCM to the speaker's AudioTrack.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatOpusVoicePlayTest {

    @Test
    public void aPupilsOpusVoicePlaysOnTheAudioTrack() throws Exception {
        ChatScreens.teacherWithGroup();
        ChatActivity activity = ChatScreens.openGroupChat();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));

        ChatVoicePlayTest.pupilSendsVoice("g-5", "v-5", 2, opusVoice(2));
        ChatVoicePlayRulesTest.bubble(ChatScreens.waitFor(
                () -> AccountScreens.findText(activity.getWindow().getDecorView(), "2''"))).performClick();

        // Two seconds of 16 kHz 16 bit PCM, the tone as loud as the watch recorded it.
        ChatScreens.waitFor(() -> played.size() == 2 * 16000 * 2);
        byte[] pcm = played.toByteArray();
        int loudest = 0;
        for (int i = 0; i < pcm.length; i += 2) {
            loudest = Math.max(loudest, Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)));
        }
        assertTrue(loudest > 4000);
    }

    /**
     * An Opus voice as a watch records it: the "!Opus." header with its sample rate (16 kHz), then
     * 20 ms packets of a 440 Hz tone, each led by its length.
     */
    static byte[] opusVoice(int seconds) throws Exception {
        OpusEncoder encoder = new OpusEncoder(16000, 1, OpusApplication.OPUS_APPLICATION_VOIP);
        ByteArrayOutputStream voice = new ByteArrayOutputStream();
        voice.write(new byte[] {'!', 'O', 'p', 'u', 's', '.', 1, (byte) 0x80, 0x3E});
        short[] frame = new short[320];
        byte[] packet = new byte[255];
        for (int n = 0; n < seconds * 50; n++) {
            for (int i = 0; i < frame.length; i++) {
                frame[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (n * 320 + i) / 16000));
            }
            int size = encoder.encode(frame, 0, frame.length, packet, 0, packet.length);
            voice.write(size);
            voice.write(packet, 0, size);
        }
        return voice.toByteArray();
    }
}
