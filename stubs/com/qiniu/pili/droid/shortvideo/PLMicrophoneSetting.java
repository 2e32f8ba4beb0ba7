// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting (not served): keeps the setting.
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    private int sampleRate;

    public PLMicrophoneSetting setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
}
