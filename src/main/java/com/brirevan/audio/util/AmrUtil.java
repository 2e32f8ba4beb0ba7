/*
 * Measures and assembles AMR voice data. A file's duration comes from walking its frame headers
 * after the 6-byte file header and counting 20 ms per frame, rounded up to seconds where needed.
 * getDuration uses that walk only for files VoiceDataUtil recognises as AMR and asks the
 * platform's MediaMetadataRetriever for everything else. Recorded chunks are packed into a flat
 * array of 13-byte frames.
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
 * amr语音相关的
 */
public class AmrUtil {

    /**
     * 将每帧 13 字节的 AMR 数据拼接起来
     *
     * @param isOverleaf type 为 I12 且为 true 时去掉末尾 3 帧
     */
    public static byte[] packAmrFrames(@NonNull List<com.brirevan.audio.recorder.EncodedChunk> audioDataList, boolean isOverleaf, String type) {
        List<com.brirevan.audio.recorder.EncodedChunk> copyAudioDataList = new ArrayList<>(audioDataList);
        // Sized for every element, so skipped or trimmed chunks leave zeros at the end. Example:
        // 10 chunks, one null, I12 with isOverleaf: len is 7, the array is 130 bytes, 7 frames
        // fill bytes 0 to 90 and the rest stays zero.
        byte[] spliceData = new byte[copyAudioDataList.size() * 13];
        int len;
        if ("I12".equals(type)) {
            if (isOverleaf) {
                len = copyAudioDataList.size() > 3 ? copyAudioDataList.size() - 3 : 0;
            } else {
                len = copyAudioDataList.size();
            }
        } else {
            len = copyAudioDataList.size();
        }

        int i = 0;
        for (com.brirevan.audio.recorder.EncodedChunk audioData : copyAudioDataList) {
            if (i >= len) {
                LogUtil.w("spliceData array copy break, i >= len");
                break;
            }

            if (audioData == null) {
                continue;
            }
            if (audioData.data == null) {
                continue;
            }
            // Exactly 13 bytes are copied from each chunk, so every data array must hold at least
            // 13.
            System.arraycopy(audioData.data, 0, spliceData, i * 13, 13);
            i++;
        }
        return spliceData;
    }

    /**
     * @param filePath 文件的路径
     * @return 文件时长向上取整，路径为空时返回 0
     */
    public static int amrDurationSeconds(String filePath) {
        int audioSec = 0;
        if (!TextUtils.isEmpty(filePath)) {
            // Whole seconds, rounded up: 14500 ms gives 15.
            audioSec = (int) Math.ceil(amrDurationMs(new File(filePath)) / 1000.0);
        }
        return audioSec;
    }

    /**
     * @param file amr file
     * @return 返回时长，单位毫秒
     */
    public static long amrDurationMs(File file) {
        // 各 FT 值对应的帧数据长度（不含帧头字节）
        int[] frameSizes = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
        // Returned as -1 when opening or reading throws, because the frame time is then never
        // added.
        long amrTimeMs = -1;
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
            long fileLen = file.length();// 得到文件的长度
            int frameBeginByte = 6;// 第一帧数据开始的字节位置
            byte[] bty = new byte[1];
            int pos = 0;
            // Example walk: a header byte 0x3C has FT 7, so the next frame starts 31 + 1 = 32
            // bytes later; the & 0x0f keeps the index in 0 to 15 even for negative bytes.
            while (frameBeginByte <= fileLen) {
                randomAccessFile.seek(frameBeginByte);// 定位到第几帧
                int readlen = randomAccessFile.read(bty, 0, 1);
                if (readlen == 1) {
                    //下一帧数据的字节位置 = 当前帧的字节位置 + 1（帧头字节） + 实际的数据字节
                    frameBeginByte = frameBeginByte + frameSizes[(bty[0] >> 3) & 0x0f] + 1;
                    pos++;
                    continue;
                }
                // Reached when the walk lands exactly on the end of the file; the base becomes
                // (fileLen - 6) / 650 instead of -1. Example: 6 + 10 × 32 = 326 bytes gives 320 /
                // 650 = 0, plus 10 × 20 = 200 ms. An overshoot ends the loop without this branch,
                // leaving the base at -1.
                if (fileLen > 0) {
                    amrTimeMs = (fileLen - 6) / 650;
                } else {
                    amrTimeMs = 0;
                }
                break;
            }
            amrTimeMs += pos * 20; // 1帧数据为20毫秒,pos为总帧数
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
        return amrTimeMs;
    }


    /**
     * Playing time of an audio file in milliseconds: AMR files are measured frame by frame, other
     * formats through the platform's metadata reader. 0 when the file is missing or unreadable.
     */
    public static long getDuration(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            return 0;
        }
        // A -1 from amrDurationMs is clamped to 0 here.
        if (VoiceDataUtil.isAmrFile(filePath)) {
            return Math.max(0, amrDurationMs(new File(filePath)));
        }
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String value = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing value gives 0; a non-numeric one throws NumberFormatException, which the
            // handler below also turns into 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            LogUtil.w("AmrUtil", "getDuration: " + e);
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
