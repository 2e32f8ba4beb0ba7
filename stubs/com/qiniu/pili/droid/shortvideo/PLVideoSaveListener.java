// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLVideoSaveListener (not served).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
