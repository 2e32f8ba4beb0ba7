// Stand-in for the Qiniu storage SDK (com.qiniu.android), which is not served.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
