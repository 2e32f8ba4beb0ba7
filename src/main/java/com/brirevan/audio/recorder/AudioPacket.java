package com.brirevan.audio.recorder;

/**
 * <p>Desc:   录音输出的音频数据包</p>
 *
 */
public class AudioPacket {

    /**
     * Packed encoded frames; the first packet also carries the file header.
     */
    public byte[] data;

    /**
     * Whether is the beginning of the audio file
     */
    public boolean isFirst;

    /**
     * Whether is the end of the audio file
     */
    public boolean isLast;
}
