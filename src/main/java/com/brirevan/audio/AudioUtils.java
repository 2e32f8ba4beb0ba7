package com.brirevan.audio;

/**
 * audio相关功能类
 * <ul>
 *     <li>{@link com.brirevan.audio.util.AudioDataUtil}: 检查音频文件编码格式</li>
 *     <li>{@link com.brirevan.audio.util.AmrFileUtil}: amr音频数据打包</li>
 *     <li>{@link com.brirevan.audio.util.OpusFileUtil}: opus音频文件操作</li>
 *     <li>{@link com.brirevan.audio.util.OpusEncoder}: opus编码</li>
 *     <li>{@link com.brirevan.audio.util.OpusDecoder}: opus解码</li>
 * </ul>
 *
 */
public final class AudioUtils {

    /**
     * Private constructor: this class only groups the audio helpers and is never instantiated.
     */
    private AudioUtils() {

    }

}
