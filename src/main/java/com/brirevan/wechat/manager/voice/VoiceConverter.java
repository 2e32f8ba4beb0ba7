/*
 * Turns a recorded voice file into an AMR-NB file. AmrConverter decodes the source to PCM frames;
 * when it reports completion, the frames are written to a raw cache file, resampled to 8000 Hz if
 * the source rate is higher, encoded as MR475 AMR, and the temporary files are removed. Results
 * reach the caller only through ConvertCallback, either onComplete with the filled
 * ConvertVoiceBean or onError. The converter field is shared by convertVoice and release, so
 * release acts on the converter created by the latest convertVoice call.
 */
package com.brirevan.wechat.manager.voice;

import com.brirevan.audio.util.OpusEncoder;
import com.brirevan.audio.recorder.EncodedChunk;
import com.brirevan.audio.util.OpusUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.manager.audio.resample.PcmResampler;

import io.kvh.media.amr.AmrEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音转码：解码原语音为PCM，必要时重采样，再编码为AMR
 */

public class VoiceConverter {

    /**
     * Replaced on every convertVoice call; released at the end of onCompleted for a non-null
     * result, in the startup catch block, or through release().
     */
    private AmrConverter converter;

    private static final String TAG = "";

    /**
     * 删除文件，不用检查返回结果，存在就会删除
     *
     * @param path 要删除的文件路径
     */
    private void deleteFile(String path) {
        // Missing files are skipped; the boolean from delete is only logged, never returned.
        File file = new File(path);
        if (file.exists()) {
            LogUtil.d(TAG, file.delete() + "" + path);
        }
    }

    /**
     * 转换聊天语音
     *
     * @param sourceFile 原语音文件
     * @param outputFile 目标语音文件
     * @param cachePath  缓存目录
     * @param fileName   缓存名前缀
     * @param callback   转码结果回调
     */
    public void convertVoice(final String sourceFile, final String outputFile, final String cachePath, final String fileName,
            final ConvertCallback callback) {
        // Without a callback there is nowhere to report the result, so the call returns before any
        // decoding starts.
        if(null == callback){
            return;
        }
        try {
            converter = AmrConverter.create();
            converter.setFilePath(sourceFile);
            converter.setOnCompleteListener(new AmrConverter.OnCompleteListener() {
                @Override
                public void onDurationReady(long position) {
                    // Integer division by 1000 before forwarding, so both 5000 and 5999 reach
                    // onProgress as 5.
                    callback.onProgress(position / 1000);
                }

                @Override
                public void onCompleted(ConvertVoiceBean result) {
                    // A null result returns early: neither callback method is called and the
                    // converter is not released here.
                    if (null == result) {
                        return;
                    }
                    LogUtil.i(TAG, result + "");

                    List<byte[]> frames = result.getFrames();
                    if (null != frames && frames.size() > 0) {
                        // writeFrames and encodeAmr open their outputs in append mode, so the raw
                        // file, the output file and the _8k file are each deleted first. The paths
                        // are plain concatenation, so cachePath must end with a separator for the
                        // files to land inside it.
                        deleteFile(cachePath + fileName + "");
                        File rawFile = new File(cachePath + fileName + "");
                        writeFrames(frames, rawFile, result);

                        LogUtil.i(TAG, "");
                        //删除原本可能存在的文件
                        deleteFile(outputFile);
                        File mp3File = new File(outputFile);
                        //删除原本可能存在的文件
                        deleteFile(cachePath + fileName + "_8k");
                        File resampleFile = new File(cachePath + fileName + "_8k");
                        result.setOutputPath(mp3File.getPath());
                        int bitRate = result.getBitRate();
                        // Only rates above 8000 go through the resampler, e.g. 16000 Hz input is
                        // first reduced to 8000 Hz; lower or equal rates are encoded straight from
                        // the raw file, still with the 320-byte frame size of 8000 Hz.
                        if(result.getSampleRate() > 8000){
                            File pcmFile =  resample(result, rawFile, resampleFile, 8000);
                            LogUtil.i(TAG, "");
                            encodeAmr(mp3File, pcmFile, 8000);
                        }else{
                            encodeAmr(mp3File, rawFile, 8000);
                        }

                        //清全部临时缓存文件
                        deleteFile(cachePath + fileName + "");
                        deleteFile(cachePath + fileName + "_8k");
                        LogUtil.i(TAG, "");
                        // Called only after the temporary files are deleted; the bean's output
                        // path already points to the AMR file.
                        callback.onComplete(result);
                    } else {
                        LogUtil.w(TAG, "");
                        callback.onError("");
                    }
                    // Runs after the callback in both the success and the empty-frames branch.
                    converter.release();
                }
            });
            // The listener is attached before decoding starts, so its callbacks cover the whole
            // run.
            converter.prepare();
            converter.startDecoding();
        } catch (Exception e) {
            LogUtil.e(TAG, e);
            converter.release();
            // String.valueOf turns an absent exception message into the text null, so onError
            // never receives a null string.
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * 将pcm数组写入PCM文件
     */
    private void writeFrames(List<byte[]> frames, File outputFile, ConvertVoiceBean result) {

        FileOutputStream out = null;

        try {
            // Null or empty frames are skipped, and a write failure is only logged, leaving a
            // partial file.
            out = new FileOutputStream(outputFile, true);
            LogUtil.i(TAG, "");
            for (byte frame[] : frames) {
                if (frame != null && frame.length > 0) {
                    out.write(frame);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            LogUtil.i(TAG, "");
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
    }

    /**
     * 编码pcm为amr
     *
     * @param amrFile
     * @param pcmFile
     */
    private void encodeAmr(File amrFile, File pcmFile, int sampleRate) {

        FileInputStream encodePcmIs = null;
        FileOutputStream encodeAmrOs = null;

        byte[] amrByte = new byte[13];//最终的amr帧(amr是按每关帧13个字节来保存到文件的,所以按这个格式来)
        int frameSize = 0;
        try {

            //初始化AMR编码器
            AmrEncoder.init(0);

            encodePcmIs = new FileInputStream(pcmFile);
            encodeAmrOs = new FileOutputStream(amrFile, true);

            encodeAmrOs.write(new byte[]{0x23, 0x21, 0x41, 0x4D, 0x52, 0x0A}); // "#!AMR\n"

            //计算单帧的大小
            byte[] buffer = new byte[getFrameSize(sampleRate)];
            // At 8000 Hz the buffer is 320 bytes, i.e. 160 16-bit samples, the 20 ms frame one
            // AMR-NB encode call takes.
            short[] lin = new short[buffer.length / 2];
            while (-1 != encodePcmIs.read(buffer)) {

                // Reinterprets the byte buffer as little-endian signed 16-bit samples, overwriting
                // lin for each frame.
                ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(lin);

                //编码
                try {
                    // The returned size is stored, but the whole 13-byte array is written,
                    // matching the storage size of an MR475 frame including its header byte. A
                    // failing frame is logged and skipped, so the remaining frames are still
                    // encoded.
                    frameSize = AmrEncoder.encode(AmrEncoder.Mode.MR475.ordinal(), lin, amrByte);
                    encodeAmrOs.write(amrByte);
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }
            }
            LogUtil.i(TAG, "");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            LogUtil.i(TAG, "");
            if (encodePcmIs != null) {
                try {
                    encodePcmIs.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (encodeAmrOs != null) {
                try {
                    encodeAmrOs.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            // Pairs with AmrEncoder.init and runs whether or not encoding succeeded.
            AmrEncoder.exit();
        }
    }

    /**
     * 编码pcm为opus
     *
     * @param silkFile
     * @param pcmFile
     */
    private void encodeOpus(File silkFile, File pcmFile, int sampleRate, int channelCount) {

        FileInputStream encodePcmIs = null;
        FileOutputStream encodeSilkOs = null;

        List<EncodedChunk> encodedChunks = new ArrayList<>(100);
        long erc = 0;
        try {

            // The native handle stays 0 if init throws, and the finally block calls exit only for
            // a non-zero handle.
            erc = OpusEncoder.init(sampleRate, channelCount);

            encodePcmIs = new FileInputStream(pcmFile);
            encodeSilkOs = new FileOutputStream(silkFile, true);

            encodeSilkOs.write(new byte[]{});

            //计算单帧的大小
            byte[] buffer = new byte[getFrameSize(sampleRate)];

            while (-1 != encodePcmIs.read(buffer)) {

                //编码
                try {
                    // Each chunk gets its own output array sized like the PCM frame, and the
                    // sample count passed is half the byte size, e.g. 16000 Hz gives 640 bytes and
                    // 320 samples; returnSize marks how much of the array holds encoded data.
                    byte[] encodeBuff = new byte[getFrameSize(sampleRate)];
                    int returnSize = OpusEncoder.encode(erc, buffer, (getFrameSize(sampleRate) / 2), encodeBuff, getFrameSize(sampleRate));
                    EncodedChunk chunk = new EncodedChunk();
                    chunk.data = encodeBuff;
                    chunk.size = returnSize;
                    encodedChunks.add(chunk);
                } catch (Exception e) {
                    LogUtil.w(TAG, e);
                }
            }
            //将编码后的数据封装写入文件
            encodeSilkOs.write(OpusUtil.packSilkFrames(encodedChunks, true, ""));
            LogUtil.i(TAG, "");
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            LogUtil.i(TAG, "");
            if (encodePcmIs != null) {
                try {
                    encodePcmIs.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (encodeSilkOs != null) {
                try {
                    encodeSilkOs.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (erc != 0) {
                OpusEncoder.exit(erc);
            }
        }
    }

    /**
     * 声道转换
     *
     * @param output       转换输出文件
     * @param input        转换输入原始文件
     * @param result       转码结果参数
     */
    private File convertChannels(ConvertVoiceBean result, File output, File input) {

        int M = 4096;
        byte[] buffer = new byte[M];
        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            inStream = new FileInputStream(input);
            outStream = new FileOutputStream(output);
            // Only two-channel input writes anything; for other channel counts the input is read
            // but the output file stays empty. Each 4096-byte block goes through
            // AmrConverter.deinterleave, a second time depending on the MIME format.
            while (inStream.read(buffer) != -1) {
                if (result.getChannelCount() == 2) {
                    byte[] temp = AmrConverter.deinterleave(buffer);
                    if("".equals(result.getMimeFormat())){
                        temp = AmrConverter.deinterleave(temp);
                    }
                    outStream.write(temp);
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        // Returned even after a logged IOException.
        return output;
    }

    /**
     * 对pcm文件进行重采样，输出目标采样率的pcm文件
     *
     * @param result           转码结果参数
     * @param raw              待重采样文件
     * @param resampled        重采样后文件
     * @param targetSampleRate 目标采样率
     * @return 重采样后文件
     */
    private File resample(ConvertVoiceBean result, File raw, File resampled, int targetSampleRate) {

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(raw);
            outputStream = new FileOutputStream(resampled);
            // The source rate comes from the bean, so it must describe the raw file's PCM; the
            // other constructor arguments are fixed values.
            int sampleRate = result.getSampleRate();

            PcmResampler resampler = new PcmResampler(
                    inputStream,
                    outputStream,
                    sampleRate,
                    targetSampleRate,
                    2,
                    2,
                    1,
                    Integer.MAX_VALUE,
                    0.0,
                    0,
                    true
            );
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        } finally {
            LogUtil.i(TAG, "");
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, e);
                }
            }
        }
        // Returned whether or not an exception was logged; convertVoice encodes whatever the file
        // contains.
        return resampled;
    }

    /**
     * 语音转换结果回调
     */
    public interface ConvertCallback {
        /**
         * Receives the decoder's duration position divided by 1000.
         */
        void onProgress(long position);

        void onComplete(ConvertVoiceBean result);

        void onError(String error);
    }

    /**
     * Needs a prior convertVoice call, since converter is only assigned there.
     */
    public void release(){
        converter.release();
    }

    /**
     * 20ms的16位PCM所占字节数
     */
    private int getFrameSize(int sampleRate) {
        // 20 ms of mono 16-bit PCM: 0.02 × 8000 × 2 = 320 bytes at 8000 Hz and 640 at 16000 Hz;
        // the float product is truncated toward zero.
        return (int)(0.02F * sampleRate * 2.0F);
    }
}
