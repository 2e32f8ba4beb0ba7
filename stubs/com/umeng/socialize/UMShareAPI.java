// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served: the SDK handle,
// bound to the application context.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private Context context;

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Drops what the SDK holds for a finished share screen.
     */
    public void release() {
    }
}
