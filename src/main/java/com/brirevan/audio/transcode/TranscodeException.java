package com.brirevan.audio.transcode;

/**
 * 转码失败：输入不是可识别的音频，或编解码出错
 */
public class TranscodeException extends RuntimeException {

    public TranscodeException(String message) {
        super(message);
    }

    public TranscodeException(Throwable cause) {
        super(cause);
    }
}
