/*
 * Keeps decoded bitmaps in one process-wide LRU memory cache whose capacity is measured in bytes.
 * Resource bitmaps are stored under the resource id written as a decimal string, while callers of
 * setHeadPicInCache choose their own keys, so both kinds share one key space. getBitmap reads
 * through the cache and decodes on a miss. release empties the cache and drops the singleton, so
 * the next getInstance builds a new one.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.brirevan.log.LogUtil;

/**
 *图片资源缓存工具
 */
public class ImageCacheUtil {
    private static final String TAG = "ImageCacheUtil";

    private static ImageCacheUtil mInstance;

    /**
     * Because sizeOf returns byte counts, entries are evicted least-recently-used once their total
     * bytes exceed the limit.
     */
    private LruCache<String, Bitmap> mLruCache;

    private ImageCacheUtil() {
        setUseMemorySize();
    }

    public static ImageCacheUtil getInstance() {
        if (mInstance == null) {
            synchronized (ImageCacheUtil.class) {
                if (mInstance == null) {
                    mInstance = new ImageCacheUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * After this, getInstance creates a fresh, empty cache rather than returning the old one.
     */
    public static void release() {
        if (mInstance != null) {
            mInstance.clearCache();
        }
        mInstance = null;
    }

    private void setUseMemorySize() {
        long maxBitmapMemory = Runtime.getRuntime().maxMemory();
        // Example: a 268435456-byte heap limit gives a cache limit of 33554432 bytes.
        int maxSize = (int) maxBitmapMemory / 8;
        LogUtil.d(TAG, "create Bitmap LurCache maxSize : " + maxSize);
        mLruCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                LogUtil.d(TAG, "key : " + key + ", byteCount : " + bitmap.getByteCount());
                // Measures each entry by its pixel bytes, matching the byte-based limit.
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * 获取默认图片资源
     * @param resourceId 需要缓存的资源id
     * @return 对于的bitmap文件
     */
    public Bitmap getBitmap(Context context, int resourceId) {
        try {
            Bitmap bitmap = mLruCache.get("" + resourceId);
            // A recycled bitmap counts as a miss; it is decoded again, and put replaces the stale
            // entry.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeResource(context
                        .getResources(), resourceId);
                if (bitmap != null) {
                    LogUtil.d(TAG, "从resources中获取默认headPic... resourceId = "
                            + resourceId);
                    mLruCache.put("" + resourceId, bitmap);
                }
            } else {
                LogUtil.d(TAG, "从lruCache中获取默认headPic... resourceId = "
                        + resourceId);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * 获取对于缓存图片的bitmap对象
     * @param key 需要获取缓存的key值
     * @return 对于的bitmap文件
     */
    public Bitmap getHeadPicInCache(String key) {
        return mLruCache.get(key);
    }

    /**
     * 将图片资源放置内存中
     */
    public void setHeadPicInCache(String key, Bitmap bitmap) {
        // Null or recycled bitmaps are never stored, so they cannot be handed back from the cache
        // later.
        if (mLruCache != null && bitmap != null && !bitmap.isRecycled()) {
            mLruCache.put(key, bitmap);
        }
    }
    
    /**
     * 清除内存中对应key的图片资源
     */
    public void evictFromCache(String key) {
        // An empty or null key is ignored.
        if (TextUtils.isEmpty(key)) {
            return;
        } else if (mLruCache != null) {
            mLruCache.remove(key);
        }
    }
    
    /**
     * 获取Drawable对象
     * @param resourceId 需要缓存的资源id
     * @return 对应的Drawable文件
     */
    public Drawable getDrawable(Context context, int resourceId) {
        Bitmap bitmap = getBitmap(context, resourceId);
        // If decoding failed, the drawable wraps a null bitmap instead of the method returning
        // null.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    
    /**
     * 释放所有内存中的缓存
     */
    public void clearCache() {
        // evictAll runs only when something is cached; the gc request is made either way.
        if (mLruCache != null && mLruCache.size() > 0) {
            mLruCache.evictAll();
        }
        LogUtil.d("释放所有缓存");
        System.gc();
    }

}
