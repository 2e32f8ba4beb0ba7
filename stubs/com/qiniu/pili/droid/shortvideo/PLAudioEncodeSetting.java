// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting (not served): keeps the settings.
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
    private int bitrate;
    private int sampleRate;
    private boolean hwCodecEnabled;

    public PLAudioEncodeSetting setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public PLAudioEncodeSetting setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }

    public PLAudioEncodeSetting setHWCodecEnabled(boolean enabled) {
        this.hwCodecEnabled = enabled;
        return this;
    }
}
