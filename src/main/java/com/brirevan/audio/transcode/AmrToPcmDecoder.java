/*
 * Decodes an AMR stream into 16-bit little-endian mono PCM for AudioTranscoder. decode skips the
 * 6-byte file header, then reads one frame at a time, using the FT bits of each header byte to
 * look up the frame's full length in AMR_FRAME_SIZES. Each complete frame goes to the native
 * AmrDecoder under a handle opened by init and released by exit in a finally block, and its 160
 * samples are written out as 320 bytes. Frame arrays are cached per length in an instance map that
 * persists across calls.
 */
package com.brirevan.audio.transcode;

import io.kvh.media.amr.AmrDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 解码 AMR 文件为 PCM，6 字节的文件头不写入输出
 */
public class AmrToPcmDecoder implements AudioTranscoder.Decoder {

    // amr 格式各 FT 值对应的 frame 长度（含帧头字节）
    private final static Map<Integer, Integer> AMR_FRAME_SIZES;

    static {
        Map<Integer, Integer> map = new HashMap<>();
        map.put(0x00, 13);
        map.put(0x01, 14);
        map.put(0x02, 16);
        map.put(0x03, 18);
        map.put(0x04, 20);
        map.put(0x05, 21);
        map.put(0x06, 27);
        map.put(0x07, 32);
        map.put(0x08, 6);
        map.put(0x09, 6);
        map.put(0x0A, 6);
        map.put(0x0B, 6);
        map.put(0x0F, 1);
        AMR_FRAME_SIZES = Collections.unmodifiableMap(map);
    }

    private final static int SAMPLE_RATE = 8 * 1000;
    private final static byte FILL_BYTE = 120;
    private final static int HEADER_SIZE = 6;

    private final Map<Integer, byte[]> frameBuffers = new HashMap<>();

    @Override
    public AudioTranscoder.AudioFormat decode(InputStream is, OutputStream os) throws IOException {
        // amr 格式文件，包含一个 6 byte 的 header
        long skip = is.skip(HEADER_SIZE);
        if (skip != HEADER_SIZE) {
            throw new TranscodeException("invalid amr file");
        }
        long opencoreDecoderHandle = AmrDecoder.init();
        try {
            final int frameSamples = 160;
            short[] frameShorts = new short[frameSamples];
            byte[] frameBytes = new byte[frameShorts.length * 2];

            int header;
            while ((header = is.read()) != -1) {
                // 本帧的 FT 值位于帧头字节的第 3~6 位
                int frameType = (header & 0x78) >> 3;
                // Example: header byte 0x3C gives (0x3C & 0x78) >> 3 = 7, a 32-byte frame; FT
                // values 12 to 14 have no entry and abort the decode.
                Integer frameSize = AMR_FRAME_SIZES.get(frameType);
                if (frameSize == null) {
                    throw new TranscodeException("invalid amr file, mode == " + frameType);
                }
                byte[] frame = getFrameBuffer(frameSize);
                // The native decoder is given the whole frame, header byte included; for FT 15 the
                // frame is just that byte, so the read below asks for 0 bytes.
                frame[0] = (byte) header;
                int left = frameSize - 1;
                int size = is.read(frame, 1, left);
                // Any shortfall, including -1 at end of stream, fails the decode, while frames
                // already written stay in the output.
                if (size != left) {
                    throw new TranscodeException("invalid amr file");
                }
                AmrDecoder.decode(opencoreDecoderHandle, frame, frameShorts);

                // 16 bit 采样按小端序写出
                for (int i = 0; i < frameShorts.length; i++) {
                    frameBytes[i * 2 + 1] = (byte) ((frameShorts[i] >>> 8) & 0xFF);
                    frameBytes[i * 2] = (byte) (frameShorts[i] & 0xFF);
                }

                os.write(frameBytes, 0, frameBytes.length);
            }
        } finally {
            // Releases the native handle both on success and when a frame is rejected.
            AmrDecoder.exit(opencoreDecoderHandle);
        }

        return new AudioTranscoder.AudioFormat(SAMPLE_RATE, 1);
    }

    private byte[] getFrameBuffer(int frameSize) {
        byte[] frame = frameBuffers.get(frameSize);
        if (frame == null) {
            frame = new byte[frameSize];
            frameBuffers.put(frameSize, frame);
        }
        return frame;
    }

}
