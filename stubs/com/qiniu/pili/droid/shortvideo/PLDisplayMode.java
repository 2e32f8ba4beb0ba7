// Stand-in for Qiniu short video SDK's com.qiniu.pili.droid.shortvideo.PLDisplayMode (not served).
package com.qiniu.pili.droid.shortvideo;

public enum PLDisplayMode {
    FIT, FULL
}
