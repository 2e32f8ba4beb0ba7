package com.brirevan.im.core.common.tlv;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * 字节缓冲：按帧头中的长度切出完整的TLV帧。
 *
 * <p>帧格式：4字节帧总长（大端，含帧头）+ 2字节命令号 + 若干字段（2字节标签 + 4字节长度 + 值）。
 */
public class TlvBuffer {

    /** Length field plus command field. */
    public static final int HEADER_LENGTH = 6;

    private final ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public synchronized void write(byte[] data) {
        stream.write(data, 0, data.length);
    }

    public synchronized void write(byte[] data, int offset, int length) {
        stream.write(data, offset, length);
    }

    public synchronized int size() {
        return stream.size();
    }

    /**
     * Whether a whole frame stands at the start of the buffer. A length below the header size can
     * never be completed, so it counts as a packet and cutPacket hands the bad bytes on.
     */
    public synchronized boolean hasPacket() {
        byte[] bytes = stream.toByteArray();
        if (bytes.length < 4) {
            return false;
        }
        int length = frameLength(bytes);
        return length < HEADER_LENGTH || bytes.length >= length;
    }

    /**
     * Removes the first frame from the buffer and returns it; null when no whole frame is there.
     * A frame whose length field is broken takes the rest of the buffer with it.
     */
    public synchronized byte[] cutPacket() {
        if (!hasPacket()) {
            return null;
        }
        byte[] bytes = stream.toByteArray();
        int length = frameLength(bytes);
        if (length < HEADER_LENGTH || length > bytes.length) {
            length = bytes.length;
        }
        byte[] packet = Arrays.copyOfRange(bytes, 0, length);
        stream.reset();
        stream.write(bytes, length, bytes.length - length);
        return packet;
    }

    /**
     * 批量帧的遍历：与 hasPacket/cutPacket 相同
     */
    public boolean hasNext() {
        return hasPacket();
    }

    public byte[] next() {
        return cutPacket();
    }

    private static int frameLength(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
    }
}
