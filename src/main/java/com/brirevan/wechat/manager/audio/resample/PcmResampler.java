package com.brirevan.wechat.manager.audio.resample;


import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PCM 采样率转换：构造时即从 in 读取全部 little-endian PCM，按 Kaiser 窗 sinc 插值换算到目标采样率后写入 out。
 * Kaiser 窗所需的零阶 Bessel 函数由 {@link AudioResampler#evaluate(double)} 计算。
 */
public class PcmResampler {

    /** 每侧参与插值的原始采样点数 */
    private static final int HALF_TAPS = 16;
    /** Kaiser 窗形状参数 */
    private static final double BETA = 8.0;

    /**
     * @param in          源 PCM 流
     * @param out         目标 PCM 流
     * @param srcRate     源采样率
     * @param dstRate     目标采样率
     * @param srcBytes    源每个采样的字节数（1、2 或 3）
     * @param dstBytes    目标每个采样的字节数（1、2 或 3）
     * @param channels    声道数（交错存放）
     * @param maxLength   最多读取的源字节数
     * @param gainDb      增益，单位 dB（0 为不变）
     * @param dither      抖动类型；本转换器截断取整，不加抖动
     * @param twoPass     为 true 时先计算整段峰值，过载时整体缩放避免削波
     */
    public PcmResampler(InputStream in, OutputStream out, int srcRate, int dstRate, int srcBytes,
                        int dstBytes, int channels, int maxLength, double gainDb, int dither,
                        boolean twoPass) throws IOException {
        byte[] raw = readAll(in, maxLength);
        int frames = raw.length / (srcBytes * channels);
        double[][] src = new double[channels][frames];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) {
                src[c][f] = readSample(raw, (f * channels + c) * srcBytes, srcBytes);
            }
        }

        double ratio = (double) dstRate / srcRate;
        int outFrames = (int) ((long) frames * dstRate / srcRate);
        // 降采样时截止频率随之降低，防止混叠
        double cutoff = Math.min(1.0, ratio);
        double gain = Math.pow(10, gainDb / 20.0);
        double[][] dst = new double[channels][outFrames];
        double peak = 0;
        double norm = AudioResampler.evaluate(BETA);
        for (int o = 0; o < outFrames; o++) {
            double pos = o / ratio;
            int center = (int) Math.floor(pos);
            for (int c = 0; c < channels; c++) {
                double acc = 0;
                for (int k = center - HALF_TAPS + 1; k <= center + HALF_TAPS; k++) {
                    if (k < 0 || k >= frames) {
                        continue;
                    }
                    double t = pos - k;
                    double w = t / HALF_TAPS;
                    if (w <= -1 || w >= 1) {
                        continue;
                    }
                    double window = AudioResampler.evaluate(BETA * Math.sqrt(1 - w * w)) / norm;
                    acc += src[c][k] * cutoff * sinc(cutoff * t) * window;
                }
                acc *= gain;
                dst[c][o] = acc;
                peak = Math.max(peak, Math.abs(acc));
            }
        }

        double scale = (twoPass && peak > 1.0) ? 1.0 / peak : 1.0;
        byte[] buf = new byte[outFrames * channels * dstBytes];
        for (int o = 0; o < outFrames; o++) {
            for (int c = 0; c < channels; c++) {
                writeSample(buf, (o * channels + c) * dstBytes, dstBytes, dst[c][o] * scale);
            }
        }
        out.write(buf);
        out.flush();
    }

    private static double sinc(double x) {
        if (x == 0) {
            return 1;
        }
        double px = Math.PI * x;
        return Math.sin(px) / px;
    }

    private static byte[] readAll(InputStream in, int maxLength) throws IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int total = 0;
        int n;
        while (total < maxLength && (n = in.read(buf, 0, Math.min(buf.length, maxLength - total))) > 0) {
            bos.write(buf, 0, n);
            total += n;
        }
        return bos.toByteArray();
    }

    /** 读一个采样并归一化到 [-1, 1)；8 bit 为无符号，其余为有符号 little-endian */
    private static double readSample(byte[] b, int off, int bytes) {
        switch (bytes) {
            case 1:
                return ((b[off] & 0xFF) - 128) / 128.0;
            case 3:
                return ((b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | (b[off + 2] << 16)) / 8388608.0;
            default:
                return (short) ((b[off] & 0xFF) | (b[off + 1] << 8)) / 32768.0;
        }
    }

    private static void writeSample(byte[] b, int off, int bytes, double v) {
        v = Math.max(-1.0, Math.min(v, 1.0 - 1e-9));
        switch (bytes) {
            case 1:
                b[off] = (byte) ((int) Math.floor(v * 128) + 128);
                break;
            case 3: {
                int s = (int) Math.floor(v * 8388608);
                b[off] = (byte) s;
                b[off + 1] = (byte) (s >> 8);
                b[off + 2] = (byte) (s >> 16);
                break;
            }
            default: {
                int s = (int) Math.floor(v * 32768);
                b[off] = (byte) s;
                b[off + 1] = (byte) (s >> 8);
                break;
            }
        }
    }
}
