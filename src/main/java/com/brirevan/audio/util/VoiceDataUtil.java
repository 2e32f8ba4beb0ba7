/*
 * Recognises voice file formats by their leading bytes and routes duration lookups accordingly.
 * getDurationSeconds measures files with the "!Opus." signature through OpusUtil and everything
 * else through AmrUtil, while getDurationSecondsByType chooses by a numeric type without reading
 * the file. Also provides millisecond-to-second rounding and a loudness figure for waveform
 * display computed from 16-bit PCM.
 */
package com.brirevan.audio.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * describe 关于音频数据的帮助类
 */
public class VoiceDataUtil {

    private static final String TAG = "VoiceDataUtil";

    /**
     * 将毫秒向上取整
     *
     * @param mills 毫秒数
     * @return 秒 （注："6000<mills<7000"时，返回7）
     */
    public static int millisToSeconds(long mills) {
        int second;
        // Exact thousands are not bumped: 6000 gives 6 and 7000 gives 7.
        if (mills % 1000 == 0) {
            second = (int) mills / 1000;
        } else {
            second = (int) mills / 1000 + 1;
        }
        return second;
    }

    /**
     * 功能描述: <br>
     * 计算波形图的分贝数<br>
     *
     * @param data 音频数据（16 bit 小端 PCM）
     * @return 波形图的分贝数
     */
    public static double calculateDecibels(byte[] data) {
        // Without this, the division below would yield NaN for an empty array.
        if (data.length == 0) {
            return 0d;
        }
        // 求所有PCM采样点幅值的和
        double sum = 0;
        // data must have even length, since each step reads data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            int tmp = (data[i] & 255) + ((data[i + 1] & 255) << 8);
            // Values from 32768 up are negative samples; 65535 - tmp turns them into magnitudes,
            // so 0xFFFF (-1) becomes 0 and 0x8000 becomes 32767.
            if (tmp >= 32768) {
                tmp = 65535 - tmp;
            }
            sum += Math.abs(tmp);
        }
        // Dividing by the byte count leaves half the mean amplitude. Example: every sample at 1000
        // gives sum 500, then 10 × log10(500 / 2 + 1) ≈ 24.0; the + 1 keeps silence at 0.
        sum /= data.length;
        // 换算成分贝数
        return 10 * Math.log10(sum / 2 + 1);
    }

    /**
     * 根据文件头判断文件格式
     *
     * @param path 文件路径
     * @return 文件头为 "!Opus." 时返回 true；路径为空时也返回 true
     */
    public static boolean isSilkFile(String path) {
        FileInputStream inputStream = null;
        try {
            // This sends getDurationSeconds to OpusUtil, which returns 0 for an empty path.
            if (TextUtils.isEmpty(path)) {
                LogUtil.w(TAG, "mPath is null." + path);
                return true;
            }
            File file = new File(path);
            if (!file.exists()) {
                LogUtil.w(TAG, "file is not exist." + path);
                return false;
            }
            inputStream = new FileInputStream(file);
            byte[] b = new byte[6];
            if (inputStream.read(b) != 6) {
                return false;
            }
            // 文件头为 "!Opus."
            if (b[0] == 33 && b[1] == 79 && b[2] == 112 && b[3] == 117 && b[4] == 115 && b[5] == 46) {
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, e);
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        // Reached only when opening or reading threw, so I/O errors count as not matching.
        return false;
    }

    /**
     * 根据文件格式返回语音文件的时长
     *
     * @param path 语音文件绝对路径
     * @return 语音时长
     */
    public static int getDurationSeconds(String path) {
        int time;
        // Missing files fall through to AmrUtil, whose -1 read result rounds to 0 seconds.
        if (isSilkFile(path)) {
            time = OpusUtil.silkDurationSeconds(path);
        } else {
            time = AmrUtil.amrDurationSeconds(path);
        }
        return time;
    }

    /**
     * 根据语音类型返回语音文件的时长
     *
     * @param audioType 语音文件类型，0 时按 AMR 计算
     * @param path      绝对路径
     * @return 语音时长
     */
    public static int getDurationSecondsByType(int audioType, String path) {
        int time;
        // Only 0 selects AMR; every other type value uses the length-prefixed walk regardless of
        // the file's actual header.
        if (audioType == 0) {
            time = AmrUtil.amrDurationSeconds(path);
        } else { //默认去拿Silk的语音时长
            time = OpusUtil.silkDurationSeconds(path);
        }
        return time;
    }

    /**
     * 根据文件头判断是否为 AMR 文件（文件头为 "#!AMR"）
     */
    public static boolean isAmrFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] b = new byte[5];
            // Shorter files give false, as do failed reads through the handler below.
            return inputStream.read(b) == 5 && b[0] == '#' && b[1] == '!' && b[2] == 'A' && b[3] == 'M' && b[4] == 'R';
        } catch (IOException e) {
            LogUtil.e(TAG, e);
            return false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }
}
