/*
 * Holds one encoded frame; size counts the valid bytes in data.
 */
package com.brirevan.audio.recorder;

/**
 * <p>Desc:   已编码的音频数据对象</p>
 *
 */
public class EncodedChunk {

    public byte[] data;

    public int size;
}
