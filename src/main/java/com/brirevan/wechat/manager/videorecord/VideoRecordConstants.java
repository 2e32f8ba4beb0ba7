/*
 * Directory paths under the chat folder for video captures, recordings and local videos, computed
 * once when the class loads, plus a preference key name.
 */
package com.brirevan.wechat.manager.videorecord;

import com.brirevan.data.phone.file.PhoneFolderManager;

public class VideoRecordConstants {
    public static final String CAPTURE_DIR = PhoneFolderManager.getWeiChatDir() + "video/capture";
    public static final String RECORD_DIR = PhoneFolderManager.getWeiChatDir() + "/video/record";
    public static final String LOCAL_DIR = PhoneFolderManager.getWeiChatDir() + "/video/local";

    public static final String KEY_USE_HARDWARE_ENCODER = "key_record_use_hardware_encoder";
}
