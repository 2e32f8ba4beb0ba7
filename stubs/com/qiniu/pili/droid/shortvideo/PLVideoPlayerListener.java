// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLVideoPlayerListener (not served).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoPlayerListener {
    void onCompletion();
}
