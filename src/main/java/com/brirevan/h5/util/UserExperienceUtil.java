/*
 * Keeps a local copy of the user experience HTML page in the H5 cache directory, named by the MD5
 * of the address that getWebUrl returns. downloadIfNeeded fetches the page from the network when
 * forced, or when the file is missing, empty or stale. getLocalData reads the file as UTF-8.
 * Before that read, getCacheFile fills a missing or empty copy from the bundled asset. Both paths
 * build the same file name, so a download targets the same file as the asset copy.
 */
package com.brirevan.h5.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.icloud.ICloudApi;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.CloseUtil;
import com.brirevan.watch.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 用户体验计划工具类
 */

public class UserExperienceUtil {
    public static final String DEFAULT_CHARSET = "utf-8";

    private static final String TAG                = "UserExperienceUtil";
    /**
     * 864,000,000 ms divided by 86,400,000 ms per day gives 10 days.
     */
    private static final long   CACHE_DURATION     = 864000000; //本地缓存10天
    private static final String ASSET_HTML_NAME    = "user_experience.html";

    public static void downloadIfNeeded(Context context, boolean force, OnDownLoadListener listener) {
        String webUrl = getWebUrl(context);
        LogUtil.d(TAG, "getLocalData webUrl:" + webUrl);
        String fileName = Md5Util.md5(webUrl);
        File cacheFile = new File(H5Api.getH5CachePath(context), fileName);
        // Any one condition starts a download: force, no file, zero length, or a last modification
        // more than CACHE_DURATION ago. Otherwise nothing happens and the listener is not called.
        if (force || !cacheFile.exists() || cacheFile.length() <= 0 || System.currentTimeMillis() - cacheFile.lastModified() > CACHE_DURATION) {
            LogUtil.d(TAG, "loadUserExperienceHtml UPDATE UserExperienceHtml...");
            ICloudApi.downLoadForFile(context, webUrl, H5Api.getH5CachePath(context), fileName, listener);
        }
    }

    /**
     * 获取本地htmlData
     *
     * @return html字符串
     */
    @Nullable
    public static String getLocalData(Context context) {
        // Returns null when the file still does not exist after getCacheFile, or when reading
        // fails. The whole file is read with one read call into a buffer sized by available().
        String content = null;
        File cacheFile = getCacheFile(context);
        LogUtil.d(TAG, "getLocalData cacheFile = " + cacheFile.getAbsolutePath());
        if (cacheFile.exists()) {
            LogUtil.d(TAG, "getLocalData cacheFile exist in local...");
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(cacheFile);
                byte[] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                content = new String(buffer, Charset.forName("utf-8"));
            } catch (FileNotFoundException e) {
                LogUtil.e(e);
            } catch (IOException e) {
                LogUtil.e(e);
            } finally {
                CloseUtil.closeQuietly(fileInputStream);
            }
        }
        return content;
    }

    @NonNull
    public static String getWebUrl(Context context) {
        // The address comes from H5Api.getH5Url with the code 64 and two fixed page addresses; the
        // result also sets the cache file name.
        return H5Api.getH5Url(context, 64, "https://static.h5.example/watch/user_experience_v4/index.html",
                "https://static.h5.example/watch/grey/user_experience_v4/index.html");
    }

    /**
     * 拷贝asset文件到缓存文件夹
     *
     * @return 保存到本地的文件
     */
    @NonNull
    private static File getCacheFile(Context context) {

        File h5CacheDir = new File(H5Api.getH5CachePath(context));
        h5CacheDir.mkdirs();

        File cacheFile = new File(h5CacheDir, Md5Util.md5(getWebUrl(context)));
        LogUtil.d(TAG, "getCacheFile cacheFile = " + cacheFile.getAbsolutePath());

        // A zero-length file is treated like a missing one and overwritten with the bundled asset
        // in 1024-byte chunks. If copying throws, the error is logged and the same File is still
        // returned.
        if (!cacheFile.exists() || cacheFile.length() <= 0) { //缓存文件不存在，就解压AssetsHtml
            LogUtil.d(TAG, "getCacheFile USE file in APK...");
            try {
                boolean succ = cacheFile.createNewFile();
                if (!succ) {
                    succ = cacheFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);
                InputStream inputStream = context.getAssets().open(ASSET_HTML_NAME);
                int count;
                byte[] b = new byte[1024];
                while ((count = inputStream.read(b)) != -1) {
                    fileOutputStream.write(b, 0, count);
                }
                fileOutputStream.flush();
                inputStream.close();
                fileOutputStream.close();
            } catch (IOException e) {
                LogUtil.e(e);
            }
        } else {
            LogUtil.d(TAG, "getCacheFile USE file in local storage...");
        }

        return cacheFile;
    }
}
