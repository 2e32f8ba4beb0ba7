// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLFocusListener (not served).
package com.qiniu.pili.droid.shortvideo;

public interface PLFocusListener {
    void onManualFocusStart(boolean result);

    void onManualFocusStop(boolean result);

    void onManualFocusCancel();

    void onAutoFocusStart();

    void onAutoFocusStop();
}
