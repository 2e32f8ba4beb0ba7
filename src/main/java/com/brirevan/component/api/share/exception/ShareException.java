/*
 * Unchecked exception carrying the sharing platform a failure belongs to, alongside a message or a
 * wrapped cause, with getPlatform returning that platform.
 */
package com.brirevan.component.api.share.exception;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareException extends RuntimeException {

    private final SHARE_MEDIA platform;

    public ShareException(SHARE_MEDIA platform, String message) {
        super(message);
        this.platform = platform;
    }

    public ShareException(SHARE_MEDIA platform, Throwable cause) {
        super(cause);
        this.platform = platform;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
