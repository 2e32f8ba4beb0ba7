// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: an image to share,
// from bytes, a URL or a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final byte[] bytes;
    private final String url;
    private final int resId;
    private UMImage thumb;

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
        this.url = null;
        this.resId = 0;
    }

    public UMImage(Context context, String url) {
        this.bytes = null;
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.bytes = null;
        this.url = null;
        this.resId = resId;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
