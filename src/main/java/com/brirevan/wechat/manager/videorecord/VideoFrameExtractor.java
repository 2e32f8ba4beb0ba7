/*
 * Wraps one MediaMetadataRetriever opened on a local video path in the constructor, which also
 * reads the clip duration once so that frame searches stop at the end of the clip. Metadata
 * getters turn the retriever's strings into numbers: missing width or height gives -1, and missing
 * rotation gives 0. Frame grabs go to the static saveBitmap, which compresses the image into a
 * file and can recycle the bitmap. Every call goes through the shared retriever, so release must
 * be the last call on an instance; the class notes that it is not thread-safe.
 */
package com.brirevan.wechat.manager.videorecord;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.brirevan.common.util.URegex;
import com.brirevan.data.common.util.CloseUtils;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.common.util.ImageUtils;
import com.brirevan.log.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 获取视频帧相关信息
 * <br /> 主要是使用了 android 的 MediaMetadataRetriever
 * <br /> 注意：该类是非线程安全的
 *
 */
public class VideoFrameExtractor {
    private MediaMetadataRetriever retriever;
    
    /**
     * Clip length in milliseconds, set only in the constructor. It stays 0 when the duration tag
     * is missing or setDataSource throws, and then getFrameAt tries no frame and returns null.
     */
    private long durationMs;
    
    public VideoFrameExtractor(String path) {
        // An empty path or a missing file is only logged, and construction goes on to
        // setDataSource.
        if (TextUtils.isEmpty(path)) {
            LogUtil.e("path must be not null !");
        }
        File file = new File(path);
        if (!file.exists()) {
            LogUtil.e("path file not exists !");
        }
        
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file.getAbsolutePath());
            //初始化 duration
            String duration = getDurationString();
            // URegex.convertLong parses the duration tag, which is in milliseconds; for example,
            // "15230" gives 15230.
            durationMs = TextUtils.isEmpty(duration) ? 0L
                                             : URegex.convertLong(duration);
        } catch (IllegalArgumentException e) {
            LogUtil.e(e);
        }
    }
    
    public int getVideoWidth() {
        String widthStr = retriever
                                  .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // -1 marks a width tag the retriever did not report.
        int width = -1;
        if (!TextUtils.isEmpty(widthStr)) {
            width = URegex.convertInt(widthStr);
        }
        return width;
    }
    
    public int getVideoHeight() {
        String heightStr = retriever
                                   .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // -1 marks a height tag the retriever did not report.
        int height = -1;
        if (!TextUtils.isEmpty(heightStr)) {
            height = URegex.convertInt(heightStr);
        }
        return height;
    }
    
    /**
     * 得到视频一个截帧
     *
     *
     */
    public Bitmap getCurrentFrame() {
        return retriever.getFrameAtTime();
    }
    
    /**
     * 得到视频某个时间的一个截帧
     *
     * @param offsetMs 单位是毫秒
     *
     */
    public Bitmap getFrameAt(long offsetMs) {
        Bitmap bitmap = null;
        // Asks for the nearest sync frame at offsetMs, then steps forward 1000 ms at a time until
        // a frame comes back or durationMs is reached. With durationMs 3500 and offsetMs 1, it
        // tries 1, 1001, 2001 and 3001 ms. The retriever takes microseconds, hence the
        // multiplication by 1000. An offset at or past the duration returns null at once.
        for (; offsetMs < durationMs; offsetMs += 1000L) {
            bitmap = retriever.getFrameAtTime(
                    offsetMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap != null) {
                break;
            }
        }
        return bitmap;
    }
    
    /**
     * 获取Video的缩略图，先通过VideoFrameExtractor获取图片，然后进行缩放。
     * 缩小Bitmap为宽为width，高为height的bitmap，并保存到savePath
     *
     * @return 是否保存成功
     */
    public boolean saveFrameScaled(String savePath, int width, int height, int duration, Bitmap.CompressFormat compressFormat) {
        // Searches from 1 ms, so the thumbnail is the first sync frame the retriever returns. The
        // frame is scaled to width by height before saving, and duration is passed on as the
        // compress quality.
        return saveBitmap(ImageUtils.compressByScale(getFrameAt(1), width, height),
                FileUtils.getFileByPath(savePath), compressFormat, duration, true);

    }
    
    /**
     * 保存视频的一个截帧
     *
     *
     */
    public boolean saveFrame(String savePath, int duration, Bitmap.CompressFormat compressFormat) {
        // With no time argument, the retriever picks the frame itself.
        return saveBitmap(retriever.getFrameAtTime(),
                FileUtils.getFileByPath(savePath), compressFormat, duration, true);
    }
    
    /**
     * 保存视频某个时间的一个截帧
     *
     * @param millisecond 单位是毫秒
     *
     */
    public boolean saveFrameAt(String savePath, long millisecond, int duration, Bitmap.CompressFormat compressFormat) {
        return saveBitmap(getFrameAt(millisecond),
                FileUtils.getFileByPath(savePath), compressFormat, duration, true);
    }
    
    /**
     * A bitmap with zero width or zero height counts as empty, so nothing gets written.
     */
    private static boolean isEmptyBitmap(Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }
    
    /**
     * duration is passed to Bitmap.compress as the quality value, 0 to 100, which is ignored for
     * lossless formats. Returns false for an empty bitmap, a file that cannot be created, or an
     * IOException; otherwise it returns what compress returned.
     */
    public static boolean saveBitmap(Bitmap bitmap,File file,Bitmap.CompressFormat compressFormat,int duration,boolean isRecycle){
        if (isEmptyBitmap(bitmap)) {
            LogUtil.w("extractFrames isEmptyBitmap");
            return false;
        }
        //不存在，创建新的文件
        boolean createOrExistsFile = FileUtils.createOrExistsFile(file);
        LogUtil.d("extractFrames createOrExistsFile:" + createOrExistsFile);
        if (!createOrExistsFile) {
            return false;
        }
        BufferedOutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = bitmap.compress(compressFormat, duration, os);
            // Recycling happens after compress whether or not compress succeeded. With isRecycle
            // true, the caller must not touch the bitmap afterwards.
            if (isRecycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            LogUtil.e(e);
        }finally {
            // Handing the stream to CloseUtils.closeIO in finally means it is handled even when
            // compress throws.
            CloseUtils.closeIO(os);
        }
        return ret;
    }
    
    /**
     * 得到视频持续时间的字符串
     *
     *
     */
    public String getDurationString() {
        return retriever
                       .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }
    
    /**
     * 得到视频被设置的旋转角度
     *
     *
     */
    public int getRotation() {
        int rotation = 0;
        // METADATA_KEY_VIDEO_ROTATION exists only from API 17 (JELLY_BEAN_MR1), so older devices
        // always report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String rotationStr = retriever
                                         .extractMetadata(
                                                 MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (!TextUtils.isEmpty(rotationStr)) {
                rotation = URegex.convertInt(rotationStr);
            }
        }
        return rotation;
    }
    
    /**
     * 得到视频的mime类型
     *
     */
    public String getMimeType() {
        return retriever
                       .extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
    }
    
    public void release() {
        if (retriever != null) {
            // On newer platform versions, release declares IOException. It is ignored here because
            // the extractor is finished at that point.
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }
    
    
}
