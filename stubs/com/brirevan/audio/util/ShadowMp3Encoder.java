package com.brirevan.audio.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.sound.sampled.AudioFormat;

/**
 * Stands in for the native LAME library ("mp3encoder-lib") behind Mp3Encoder's four native
 * methods, which can't be had here: a Robolectric shadow (registered in robolectric.properties)
 * handing the PCM on to jump3r, LAME in pure Java, so the encoder gives real MP3 bytes.
 */
@Implements(Mp3Encoder.class)
public class ShadowMp3Encoder {

    private static final AtomicLong NEXT_HANDLE = new AtomicLong();
    private static final Map<Long, LameEncoder> ENCODERS = new ConcurrentHashMap<>();

    @Implementation
    protected static long _init(int sampleRate, int channelNum, int bitrate) {
        long handle = NEXT_HANDLE.incrementAndGet();
        ENCODERS.put(handle, new LameEncoder(new AudioFormat(sampleRate, 16, channelNum, true, false), bitrate,
                channelNum == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false));
        return handle;
    }

    /** LAME takes each channel's 16 bit samples apart; jump3r takes them interleaved. */
    @Implementation
    protected static int _encode(long handle, byte[] pcmL, byte[] pcmR, int samplePerChannel, byte[] mp3buf,
            int mp3bufSize) {
        LameEncoder encoder = ENCODERS.get(handle);
        int channels = encoder.getSourceFormat().getChannels();
        byte[] pcm = new byte[samplePerChannel * 2 * channels];
        for (int i = 0; i < samplePerChannel; i++) {
            System.arraycopy(pcmL, i * 2, pcm, i * 2 * channels, 2);
            if (channels == 2) {
                System.arraycopy(pcmR, i * 2, pcm, i * 4 + 2, 2);
            }
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    @Implementation
    protected static int _flush(long handle, byte[] mp3buf, int size) {
        return ENCODERS.get(handle).encodeFinish(mp3buf);
    }

    @Implementation
    protected static void _exit(long handle) {
        ENCODERS.remove(handle).close();
    }
}
