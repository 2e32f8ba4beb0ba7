/*
 * Holds the two integer preview display modes, FULL as 1 and FIT as 0, plus a source-only marker
 * annotation.
 */
package com.brirevan.wechat.manager.videorecord;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 视频预览显示模式
 *
 */
public interface VideoDisplayMode {
    int FULL = 1;
    int FIT = 0;

    @Retention(RetentionPolicy.SOURCE)
    @interface DisplayMode{}
}
