/*
 * Loads avatar bitmaps for watches, phones and contacts, and builds contact avatar file paths. The
 * three cached loaders follow the same sequence. Each derives a file path from the id through
 * PhoneFolderManager and returns a live bitmap held in ImageCacheUtil under that path. Failing
 * that, it decodes the file with decodeBitmap and stores the result under the same key, and
 * failing that it returns a drawable resource default. updateHeadPicInCache writes into the same
 * path-keyed cache, so later lookups by that path see its decode. The other helpers decode files
 * or resources directly, one of them shrinking a resource by a power-of-two sample size.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.brirevan.common.R;
import com.brirevan.component.api.contactlist.ContactListApi;
import com.brirevan.component.core.Router;
import com.brirevan.data.common.util.FileUtils;
import com.brirevan.data.phone.file.PhoneFolderManager;
import com.brirevan.log.Log;
import com.brirevan.log.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 屏端头像加载工具类
 *
 */
public class WatchHeadUtils {

    private static final String TAG = "WatchHeadUtils";

    /**
     * Unlike the loaders below, reads from disk on every call and never consults or fills the
     * path-keyed cache. Falls back to the teacher default drawable when the file is absent or
     * decodes to null or a recycled bitmap.
     */
    @Deprecated
    public static Bitmap getHeadBitMapByWatchId(Context context, String watchId) {

        String filePath = PhoneFolderManager.getHeadImagePath(watchId);;

        Bitmap bitmap;

        if (!FileUtils.isFileExists(filePath)) {
            bitmap = ImageCacheUtil.getInstance().getBitmap(context, R.drawable.avatar_img_teacher_default);
        } else {
            bitmap = decodeBitmap(filePath);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = ImageCacheUtil.getInstance().getBitmap(context, R.drawable.avatar_img_teacher_default);
            }
        }
        return bitmap;
    }

    /**
     * 加载好友头像
     */
    public static Bitmap getSquareHeadPicByWatchId(String watchId) {

        String filePath = PhoneFolderManager.getSquareHeadImagePath(watchId);

        Bitmap bitmap;

        // 从缓存中加载
        if (!TextUtils.isEmpty(filePath)) {
            // An empty path skips the cache lookup. A cached bitmap that has since been recycled
            // is ignored, so the file is decoded again below.
            bitmap = ImageCacheUtil.getInstance().getHeadPicInCache(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtil.d(TAG, "从lurCache中获取自定义头像.... filePath = " + filePath);
                return bitmap;
            }
        }

        // 从本地文件加载头像
        if (FileUtils.isFileExists(filePath)) {
            bitmap = decodeBitmap(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtil.d(TAG, "从本地文件中获取自定义头像... filePath = " + filePath);
                // Storing the fresh decode under the file path lets the next call for the same id
                // return at the cache step.
                ImageCacheUtil.getInstance().setHeadPicInCache(filePath, bitmap);
                return bitmap;
            }
        }
        // 使用默认头像
        bitmap = ImageCacheUtil.getInstance().getBitmap(Router.getApplicationContext(),
                R.drawable.avatar_img_friend_default);

        // Reached when the path is empty, the file is missing or decoding failed. With no Context
        // parameter, the default drawable is fetched through the application context from Router,
        // and the friend default is used rather than the teacher one.
        return bitmap;
    }

    /**
     * 根据手机id获取头像
     */
    public static Bitmap getHeadPicByMobileId(Context context, String mobileId) {

        // Same path function as getHeadBitMapByWatchId and updateHeadPicInCache, so calling
        // updateHeadPicInCache with the same id refreshes the entry this method reads first.
        String filePath = PhoneFolderManager.getHeadImagePath(mobileId);

        Bitmap bitmap;

        // 从缓存中加载
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = ImageCacheUtil.getInstance().getHeadPicInCache(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtil.d(TAG, "从lurCache中获取自定义头像.... filePath = " + filePath);
                return bitmap;
            }
        }

        // 从本地文件加载头像
        if (FileUtils.isFileExists(filePath)) {
            bitmap = decodeBitmap(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtil.d(TAG, "从本地文件中获取自定义头像... filePath = " + filePath);
                ImageCacheUtil.getInstance().setHeadPicInCache(filePath, bitmap);
                return bitmap;
            }
        }
        // 使用默认头像
        bitmap = ImageCacheUtil.getInstance().getBitmap(context,
                R.drawable.avatar_img_teacher_default);

        return bitmap;
    }

    /**
     * 获取联系人头像
     */
    public static Bitmap getContactAvatarByContactId(Context context, Long contactId) {

        // String.valueOf on a null Long yields the text "null", so a null id still produces a path
        // here rather than throwing.
        String filePath = PhoneFolderManager.getContactHeadImagePath(String.valueOf(contactId));

        Bitmap bitmap;

        // 从缓存中加载
        if (!TextUtils.isEmpty(filePath)) {
            bitmap = ImageCacheUtil.getInstance().getHeadPicInCache(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtil.d(TAG, "从lurCache中获取自定义头像.... filePath = " + filePath);
                return bitmap;
            }
        }

        // 从本地文件加载头像
        if (FileUtils.isFileExists(filePath)) {
            bitmap = decodeBitmap(filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                LogUtil.d(TAG, "从本地文件中获取自定义头像... filePath = " + filePath);
                ImageCacheUtil.getInstance().setHeadPicInCache(filePath, bitmap);
                return bitmap;
            }
        }
        // 使用默认头像
        bitmap = ImageCacheUtil.getInstance().getBitmap(context, R.drawable.bab_head_30k);

        // Contacts fall back to their own drawable, distinct from the friend and teacher defaults.
        return bitmap;
    }

    /**
     * 获取头像路径
     */
    @NotNull
    public static String getAvatarPathByContactId(Long contactId) {
        return PhoneFolderManager.getContactHeadImagePath(String.valueOf(contactId));
    }

    /**
     * 获取头像路径
     */
    @NotNull
    public static String getAvatarPathByImDialogId(Context context, Long imDialogId) {
        // A dialog with no known contact yields an empty string rather than null, which keeps the
        // @NotNull contract. Callers must treat an empty path as meaning no avatar.
        Long contactId = ContactListApi.getContactIdByImDialogId(context, imDialogId);
        if (contactId == null) {
            return "";
        }
        return PhoneFolderManager.getContactHeadImagePath(String.valueOf(contactId));
    }

    /**
     * 更新缓存中头像
     */
    public static void updateHeadPicInCache(String watchId) {

        String filePath = PhoneFolderManager.getHeadImagePath(watchId);
        // The file is decoded again on each call, so the cache entry follows the current file
        // contents. This path-keyed entry is what the cached loaders check first.
        Bitmap bitmap = decodeBitmap(filePath);
        Log.i(TAG, "filePath = " + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            ImageCacheUtil.getInstance().setHeadPicInCache(filePath, bitmap);
        }
    }

    /**
     * Returns null when the file cannot be opened (logged) or when BitmapFactory cannot decode it.
     * The loaders treat null as the signal to use a default. The finally block closes the stream
     * on both the return path and the failure path.
     */
    public static Bitmap decodeBitmap(String filePath) {
        FileInputStream fis = null;
        try {
            //返回图片
            fis = new FileInputStream(filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            return bitmap;

        } catch (FileNotFoundException e) {
            LogUtil.e(e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return null;
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and
     * outHeight. The second decodes pixels at the computed sample size, so the resource is never
     * decoded at full size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight){
        //根据路径从资源解析options.outwidth和options.outHeight
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        //计算采样比
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        //解析bitmap对象
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // Only an image larger than the request is sampled down, and the loop doubles while both
        // halved sides still reach the request. Example: 1000x800 against 200x200 gives halves
        // 500x400. 500>=200 and 400>=200 gives 2, then 250 and 200 both pass, giving 4, then
        // 125<200 stops. The result is 4, a 250x200 decode that still covers the request. A
        // 300x100 image stops at once with 1.
        if(height > reqHeight || width > reqWidth){
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while (halfHeight / inSampleSize >= reqHeight &&
                    halfWidth / inSampleSize >= reqWidth){
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap getHeadBitMapByPath(String filePath) {
        //返回图片
        Bitmap bitmap = null;
        // Unlike decodeBitmap, checks that the file exists first and catches any Exception. It
        // returns null for a missing file, an open failure or a decode failure alike.
        if (!FileUtil.isFileExists(filePath)) {
            return null;
        }
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
        } catch (Exception e) {
            LogUtil.e(e);
            return null;
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
                LogUtil.e(e);
            }
        }
        return bitmap;
    }

    /**
     * 判断输入的imagePath所对应的图片bitmap是否无效
     * @param imagePath 图片的路径
     * @return 是否无效
     */
    private static boolean isInvalidImage(String imagePath) {
        // A bounds-only decode allocates no pixels and leaves outWidth and outHeight at -1 when
        // the file cannot be read as an image.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        return  (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1);
    }

}
