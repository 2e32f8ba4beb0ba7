/*
 * Packs and measures voice data in a length-prefixed frame layout, the one OpusToPcmDecoder reads.
 * Packing writes each usable recorded chunk as one length byte followed by its bytes. Measuring a
 * file skips its 9-byte header, hops from one length byte to the next and counts 20 ms per frame,
 * with silkDurationSeconds rounding that up to whole seconds.
 */
package com.brirevan.audio.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * 长度前缀帧格式（Opus）语音工具类
 */
public class OpusUtil {

    /**
     * 拼接语音帧，每帧前写入一个字节的帧长度
     *
     * @param isOverleaf type 为 I12 且为 true 时去掉末尾 3 帧
     */
    public static byte[] packSilkFrames(@NonNull List<com.brirevan.audio.recorder.EncodedChunk> voiceData, boolean isOverleaf, String type) {
        int len;
        List<com.brirevan.audio.recorder.EncodedChunk> resultData = new ArrayList<>(voiceData);
        // With I12 and isOverleaf, at most size - 3 chunks are packed, and lists of 3 or fewer
        // give an empty array.
        if ("I12".equals(type)) {
            if (isOverleaf) {
                len = resultData.size() > 3 ? resultData.size() - 3 : 0;
            } else {
                len = resultData.size();
            }
        } else {
            len = resultData.size();
        }

        // The first pass sizes the output exactly, so the second pass must apply the same skip and
        // stop rules or the copy would overrun or leave a gap. Example: usable chunks of 40 and 38
        // bytes give 41 + 39 = 80.
        int j = 0;
        int length = 0;
        for (com.brirevan.audio.recorder.EncodedChunk encodedChunk : resultData) {
            if (j >= len) {
                LogUtil.w("spliceData array copy break, i >= len");
                break;
            }
            if (encodedChunk == null || encodedChunk.data == null) {
                LogUtil.w("audioData == null,index:" + j);
            } else {
                length += encodedChunk.size + 1;
                j++;
            }
        }
        byte[] spliceData = new byte[length];
        int index = 0;
        int offset = 0;
        for (com.brirevan.audio.recorder.EncodedChunk encodedChunk : resultData) {
            if (index >= len) {
                LogUtil.w("spliceData array copy break, i >= len");
                break;
            } else if (encodedChunk == null) {
                LogUtil.w("audioData == null,index:" + index);
            } else if (encodedChunk.data == null) {
                LogUtil.w("audioData.data == null,index:" + index);
            } else {
                // The length fits one byte, so only sizes 0 to 255 read back correctly;
                // silkDurationMs reads it unsigned.
                spliceData[offset] = (byte) encodedChunk.size;
                System.arraycopy(encodedChunk.data, 0, spliceData, offset + 1, encodedChunk.size);
                offset += encodedChunk.size + 1;
                index++;
            }
        }
        return spliceData;
    }

    /**
     * @param filePath 文件的路径
     * @return 文件时长向上取整，路径为空时返回 0
     */
    public static int silkDurationSeconds(String filePath) {
        int audioSec = 0;
        if (!TextUtils.isEmpty(filePath)) {
            // Whole seconds, rounded up; a failed read (-1 ms) gives 0.
            audioSec = (int) Math.ceil(silkDurationMs(new File(filePath)) / 1000.0);
        }
        return audioSec;
    }

    /**
     * @param file 传入的是一个文件
     * @return 文件时长，单位毫秒；读取失败时返回 -1
     */
    public static long silkDurationMs(File file) {
        long silkTimeMs = -1L;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long fileLen = file.length();
            long frameBeginByte = 9;// 第一帧数据开始的字节位置
            byte[] bty = new byte[1];
            int pos = 0;
            // Example: 9 header bytes plus two frames of a length byte and 60 data bytes make 131
            // bytes. The walk visits offsets 9 and 70, lands on 131, reads nothing and stops with
            // pos = 2. A file under 9 bytes never enters the loop.
            while (frameBeginByte <= fileLen) {
                randomAccessFile.seek(frameBeginByte);
                int readlen = randomAccessFile.read(bty, 0, 1);
                if (readlen != 1) {
                    break;
                }
                // 下一帧数据的字节位置 = 当前帧的字节位置 + 1（长度字节） + 实际的数据字节
                frameBeginByte = frameBeginByte + (bty[0] & 0xFF) + 1;
                pos++;
            }
            // 50 frames give 999 ms, which silkDurationSeconds rounds up to 1 s; no frames give
            // -1, which rounds to 0.
            silkTimeMs = pos * 20 - 1; // 1帧数据为20毫秒,pos为总帧数
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return silkTimeMs;
    }
}
