/*
 * Declares the chat module's integer and string codes as constants nested in annotation and
 * interface types, so callers use them by name, e.g. ChatMsgType.MsgType.TEXT. MsgTypeAlias holds
 * one string for each message kind, using the same member names as MsgType's integer codes.
 * MsgViewType splits most kinds into separate send and receive values. The other groups cover text
 * subtypes, video sources, voice encoding stages and file sharing. Members of these nested types
 * are implicitly public, static and final, so the values are compile-time constants copied into
 * the code that uses them.
 */
package com.brirevan.wechat.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息类型帮助类
 *
 */
public interface ChatMsgType {

    /**
     * Source retention means the annotation type itself is dropped at compile time; only its
     * constants are used, and they are inlined into callers.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MsgTypeAlias {

        String VOICE = "voice";

        String TEXT = "text";

        String EMOJI = "emoji";

        String HINT = "hint";

        String PHOTO = "photo";

        String VIDEO = "video";

        String CHAT_LOCATION = "chat_location";

        String VIDEO_CALL_PHOTO = "video_call_photo";

        String RELAY_TEXT = "relay_text";

        String RELAY_VIDEO = "relay_video";

        String RELAY_H5 = "relay_h5";

        String WITHDRAW_MSG = "withdraw_msg";

        String UNKNOWN = "unknown";

    }

    /**
     * 消息类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MsgType {

        /**
         * The values are not in declaration order: TEXT is 1 even though it is listed after
         * CHAT_LOCATION, so always refer to a code by name, never by its position.
         */
        int VOICE = 2;

        int EMOJI = 3;

        int HINT = 4;

        int PHOTO = 6;

        int VIDEO = 5;

        int CHAT_LOCATION = 7;
        
        int TEXT = 1;

        int VIDEO_CALL_PHOTO = 21;

        int RELAY_TEXT = 20;

        int RELAY_VIDEO = 27;

        int RELAY_H5 = 26;

        int WITHDRAW_MSG = 31;

        int UNKNOWN = -50;
    }

    /**
     * 文本类型的消息内的子类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TextMsgType {

        int TEXT = 0;

        int EMOJI = 1;

        int HINT = 2;
    }

    /**
     * 文本类型的消息显示样式类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TextMsgShowType {
        int TEXT_MSG = 0;

        int HINT_MSG = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface MsgViewType {
        /**
         * HINT has a single value for both directions, and SEND_SHARE_FILE_VOICE has no receive
         * counterpart; UNKNOWN_TYPE is the only negative value.
         */
        int SEND_VOICE = 10000;

        int RECEIVE_VOICE = 10001;

        int SEND_TEXT = 10002;

        int RECEIVE_TEXT = 10003;

        int SEND_EMOJI = 10004;

        int RECEIVE_EMOJI = 10005;

        int HINT = 10006;

        int SEND_VIDEO = 10007;

        int RECEIVE_VIDEO = 10008;

        int SEND_PHOTO = 10009;

        int RECEIVE_PHOTO = 100010;
        
        int SEND_LOCATION_CHAT = 100011;

        int RECEIVE_LOCATION_CHAT = 100012;

        int SEND_VIDEO_CALL_PHOTO = 100013;

        int RECEIVE_VIDEO_CALL_PHOTO = 100014;

        int SEND_SHARE_FILE_VOICE = 100015;

        int SEND_RELAY_TEXT = 100017;

        int RECEIVE_RELAY_TEXT = 100016;

        int SEND_RELAY_VIDEO = 100019;

        int RECEIVE_RELAY_VIDEO = 100018;

        int SEND_RELAY_H5 = 100020;

        int RECEIVE_RELAY_H5 = 100021;

        int RECEIVE_WITHDRAW = 100022;

        int SEND_WITHDRAW = 100023;

        int UNKNOWN_TYPE = -1;

    }

    /**
     * 视频类型的消息内的子类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VideoType {

        /**
         * 录制视频
         */
        int RECORD_VIDEO = 0;
        /**
         * 本地视频
         */
        int LOCAL_VIDEO = 1;
    }

    /**
     * 语音编码状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface VoiceEncodeType {

        int DECODING = 0;

        int ENCODING = 1;

        int READY_SEND = 2;
    }


    /**
     * A plain interface rather than an annotation; each member's name spells out its value.
     */
    interface ChatCodeConstants {
        int CODE_THREE = 3;

        int CODE_FOUR = 4;

        int CODE_10000 = 10000;

        int CODE_1003 = 1003;

        int CODE_1001 = 1001;
    }

    interface ChatOptionConstants {
        int OPTION_ZERO = 0;

        int OPTION_ONE = 1;

        int OPTION_TWO = 2;

        int OPTION_THREE = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface FileShareType {
        int NORMAL = 0;
        int IS_SHARE_VOICE = 1;
    }

    /**
     * 文本内容来源类型
     */
    interface TextSourceType {
        /**
         * 文本
         */
        int TEXT = 1;
        /**
         * 语音转文本
         */
        int VOICE_DESC = 2;
    }

}
