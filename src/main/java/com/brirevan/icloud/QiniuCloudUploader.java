/*
 * Uploads byte arrays and files to Qiniu cloud storage through one shared UploadManager over
 * HTTPS, and reports progress, success and failure to an OnUpLoadListener. Each public upload
 * method registers a random UUID tag in mCancelFlags and starts the transfer with a completion
 * handler that removes the tag and turns the SDK response into listener calls. The method then
 * returns the tag while the upload runs asynchronously. The token comes from the caller, from
 * UploadTokenStore's cached JSON, or from UploadTokenFetcher when no cached token exists. Every
 * upload's cancellation signal reads its tag from mCancelFlags, so passing a returned tag to
 * cancelUpload stops that transfer.
 */
package com.brirevan.icloud;

import android.content.Context;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brirevan.common.util.FileUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.component.api.icloud.callback.OnUpLoadListener;
import com.brirevan.component.api.icloud.callback.OnUpLoadTokenListener;
import com.brirevan.icloud.token.UploadTokenStore;
import com.brirevan.icloud.bean.UploadTokenBean;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * icloud实现类
 *
 */
public class QiniuCloudUploader extends BaseCloudUploader {

    /**
     * Lazily created single instance shared by all callers of getInstance.
     */
    private static QiniuCloudUploader instance;
    private Context mContext;
    private UploadManager mUploadManager;
    /**
     * Maps each upload tag to its cancel flag: false while running, true once cancelled. Every
     * cancellation signal here treats a tag missing from the map as cancelled.
     */
    private Map<String, Boolean> mCancelFlags;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test stops two threads that both passed the outer test from building two
     * uploaders. The context passed on later calls is ignored.
     */
    public static QiniuCloudUploader getInstance(Context context) {
        if (null == instance) {
            synchronized (QiniuCloudUploader.class) {
                if (null == instance) {
                    instance = new QiniuCloudUploader(context);
                }
            }
        }
        return instance;
    }

    private QiniuCloudUploader(Context context) {
        // Keeps only the application context, so the long-lived singleton does not hold on to the
        // caller's Activity or other short-lived context.
        this.mContext = context.getApplicationContext();
        Configuration config = new Configuration.Builder()
                .useHttps(true)  //  使用https上传
                .build();
        // This single HTTPS-configured UploadManager performs every put in the class.
        mUploadManager = new UploadManager(config);
        mCancelFlags = new HashMap<>();
    }

    /**
     * 取消上传接口
     *
     */
    public void cancelUpload(String cancelKey) {
        // Marks the tag cancelled and then removes it. Either state makes the matching isCancelled
        // return true, because a null lookup counts as cancelled. An unknown tag leaves the map
        // unchanged.
        if (mCancelFlags.containsKey(cancelKey)) {
            mCancelFlags.put(cancelKey, true);//表示取消
        }
        mCancelFlags.remove(cancelKey);//删除键
    }

    public void removeCancelled() {
        // Keys are gathered first and removed in a second loop, because removing from a HashMap
        // while iterating its entrySet would throw ConcurrentModificationException.
        List<String> canceled = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : mCancelFlags.entrySet()) {
            if (entry.getValue()) {
                canceled.add(entry.getKey());//添加到链表里面
            } else {
                LogUtil.i("entry.getValue() is false");
            }
        }

        for (String cancelKey : canceled) {
            mCancelFlags.remove(cancelKey);//删除键
        }
        canceled.clear();
    }

    /**
     * 根据Byte数组上传到七牛云，toPath路径
     */
    @Override
    public String uploadBytes(
            final int watchId, final String toPath, final byte[] bytes, final OnUpLoadListener listener) {
        // The tag is the handle callers later pass to cancelUpload. It is stored as false before
        // the transfer starts, so the cancellation signal sees a running upload.
        final String tag = UuidUtil.getUUID();
        mCancelFlags.put(tag, false);
        putBytesWithToken(watchId, toPath, bytes, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject data) {
                // Removing the tag on completion keeps finished uploads out of the map, and a
                // later cancelUpload with this tag does nothing.
                mCancelFlags.remove(tag);
                // A null ResponseInfo means no server response arrived. It is reported as code -1
                // with the localized "server not responding" string, and the handler returns
                // before any key parsing.
                if (null == info) {
                    if (null != listener) {
                        listener.onFailure(key, -1,
                                ResUtil.getString(mContext, R.string.qiniuserver_not_response));
                    } else {
                        LogUtil.i("listener is null");
                    }
                    return;
                }
                // A successful status counts as success even when the response has no JSON body;
                // the key then stays as the SDK passed it.
                if (info.isOK()) {
                    if (null != data) {
                        try {
                            // The key returned by the server replaces the requested path. If "key"
                            // is absent, the JSONException is logged and the SDK-supplied key is
                            // kept.
                            key = data.getString("key");
                        } catch (JSONException e) {
                            LogUtil.e(e);
                        }
                    } else {
                        LogUtil.w("reaponse is null");
                    }

                    if (null != listener) {
                        listener.onSuccess(key);
                    } else {
                        LogUtil.i("listener is null");
                    }
                } else {
                    LogUtil.w(info.statusCode + ":" + info.error);
                    if (null != listener) {
                        listener.onFailure(key, info.statusCode, info.error);
                    } else {
                        LogUtil.i("listener is null");
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        // The SDK's percent is forwarded unchanged, keyed by the SDK's key for
                        // this upload.
                        if (null != listener) {
                            listener.onProgress(key, percent);
                        } else {
                            LogUtil.i("listener is null");
                        }

                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // The SDK polls this during the transfer. A tag that is no longer in the map,
                // because it was cancelled or has already completed, reads as cancelled; otherwise
                // the stored flag is returned.
                if (null == mCancelFlags.get(tag)) {
                    return true;
                }
                return mCancelFlags.get(tag);
            }
        }),listener);
        // Returned as soon as the upload is queued; every outcome arrives later through the
        // listener.
        return tag;
    }

    /**
     * 上传文件
     */
    @Override
    public String uploadMediaWithToken(
            Context context, final String key, String token, String filePath,
            final OnUpLoadListener listener) {
        // Unlike the other upload methods, this one takes its token from the caller, and the file
        // is handed to the SDK without an existence check.
        final File file = new File(filePath);
        final String tag = UuidUtil.getUUID();
        mCancelFlags.put(tag, false);
        mUploadManager.put(file, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject data) {
                mCancelFlags.remove(tag);
                // The failure message is loaded with the caller's context, not mContext.
                if (null == info) {
                    if (null != listener) {
                        listener.onFailure(key, -1,
                                ResUtil.getString(context, R.string.qiniuserver_not_response));
                    } else {
                        LogUtil.i("listener is null");
                    }
                    return;
                }
                // A response without a JSON body is reported as a failure carrying the SDK's
                // status and error, even when the status is OK. uploadBytes instead treats that
                // case as success.
                if (null == data) {
                    if (null != listener) {
                        listener.onFailure(key, info.statusCode, info.error);
                    } else {
                        LogUtil.i("listener is null");
                    }
                    return;
                } else {
                    try {
                        // The server's "key" field, when present, becomes the key given to
                        // onSuccess or onFailure below.
                        key = data.getString("key");
                    } catch (JSONException e) {
                        LogUtil.e(e);
                    }
                }
                if (info.isOK()) {
                    if (null != listener) {
                        listener.onSuccess(key);
                    } else {
                        LogUtil.i("listener is null");
                    }
                } else {
                    LogUtil.w(key + "文件上传失败,status:" + info.statusCode + ",error:" +
                            info.error);
                    if (null != listener) {
                        listener.onFailure(key, info.statusCode, info.error);
                    } else {
                        LogUtil.i("listener is null");
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        if (null != listener) {
                            listener.onProgress(key, percent);
                        } else {
                            LogUtil.i("listener is null");
                        }
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Same rule as the other signals: a removed or cancelled tag stops the transfer.
                if (null == mCancelFlags.get(tag)) {
                    return true;
                }
                return mCancelFlags.get(tag);
            }
        }));
        return tag;
    }

    /**
     * 根据文件路径上传到七牛云，key1路径
     */
    @Override
    public String uploadFile(
            final int watchId, final String key1, String path, final OnUpLoadListener listener) {
        final File file = new File(path);
        // Logs the local file size before the upload, which helps when matching server-side
        // failures.
        LogUtil.d("upload file.size() : " + FileUtil.getFileSize(file));
        final String tag = UuidUtil.getUUID();
        mCancelFlags.put(tag, false);
        putFileWithToken(watchId, key1, file, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject data) {
                mCancelFlags.remove(tag);
                // Here the server key is parsed before info is checked, so every branch below
                // reports the server's key when a body exists.
                if (null != data) {
                    try {
                        key = data.getString("key");
                    } catch (JSONException e) {
                        LogUtil.e(e);
                    }
                }
                // Null info also arrives from putFileWithToken when the file is missing or no
                // token could be fetched. It is reported as -1, and nothing is logged if the
                // listener is null.
                if (null == info) {
                    if (null != listener) {
                        listener.onFailure(key, -1,
                                ResUtil.getString(mContext, R.string.qiniuserver_not_response));
                    }
                    return;
                }
                // Only the status decides the outcome here; a missing body with an OK status still
                // succeeds.
                if (info.isOK()) {
                    if (null != listener) {
                        listener.onSuccess(key);
                    } else {
                        LogUtil.i("listener is null");
                    }
                } else {
                    LogUtil.w("key=" + key + ",文件上传失败,status:" + info.statusCode + ",error:"
                            + info.error);
                    if (null != listener) {
                        listener.onFailure(key, info.statusCode, info.error);
                    } else {
                        LogUtil.i("listener is null");
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        if (null != listener) {
                            listener.onProgress(key, percent);
                        } else {
                            LogUtil.i("listener is null");
                        }

                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                if (null == mCancelFlags.get(tag)) {
                    return true;
                }
                return mCancelFlags.get(tag);
            }
        }));
        return tag;
    }

    /**
     * 根据文件路径上传到七牛云
     *
     */
    private void putFileWithToken(
            final int watchId, final String key, final File file,
            final UpCompletionHandler completionHandler, final UploadOptions options) {
        // A missing or null file goes straight to the completion handler with null info and data.
        // The listener therefore gets the same -1 failure as for a lost response.
        if (null != file && file.exists()) {
            // Each call fetches a fresh token for this watchId and destination key, and that token
            // is used for this single put.
            UploadTokenFetcher.getUploadToken(mContext, watchId, key, new OnUpLoadTokenListener() {
                @Override
                public void onSuccess(String token) {
                    LogUtil.d("获取文件上传token成功：" + token);
                    mUploadManager.put(file, key, token, completionHandler, options);
                }

                @Override
                public void onFailure(String errorMessage) {
                    LogUtil.w("获取文件上传token失败：" + errorMessage);
                    // Routing token failure through the completion handler lets it remove the tag
                    // and notify the listener with -1.
                    completionHandler.complete(key, null, null);
                }
            });
        } else {
            LogUtil.w("file is not exist.");
            completionHandler.complete(key, null, null);
        }
    }

    /**
     * 根据文件路径上传到七牛云,从缓存中获取token
     */
    @Override
    public String uploadFileWithStoredToken(
            int watchId, String key, String path, final OnUpLoadListener listener) {
        // Same flow as uploadFile, except the token is read from the cache when one is stored.
        final File file = new File(path);
        final String tag = UuidUtil.getUUID();
        mCancelFlags.put(tag, false);
        putFileWithStoredToken(watchId, key, file, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject data) {
                mCancelFlags.remove(tag);
                if (null == info) {
                    if (null != listener) {
                        listener.onFailure(key, -1,
                                ResUtil.getString(mContext, R.string.qiniuserver_not_response));
                    } else {
                        LogUtil.i("listener is null");
                    }
                    return;
                }
                // As in uploadMediaWithToken, a missing body makes the upload fail even on an OK
                // status.
                if (null == data) {
                    if (null != listener) {
                        listener.onFailure(key, info.statusCode, info.error);
                    } else {
                        LogUtil.i("listener is null");
                    }
                    return;
                } else {
                    try {
                        key = data.getString("key");
                    } catch (JSONException e) {
                        LogUtil.e(e);
                    }
                }
                if (info.isOK()) {
                    if (null != listener) {
                        listener.onSuccess(key);
                    } else {
                        LogUtil.i("listener is null");
                    }
                } else {
                    LogUtil.w(key + "文件上传失败,status:" + info.statusCode + ",error:" +
                            info.error);
                    if (null != listener) {
                        listener.onFailure(key, info.statusCode, info.error);
                    } else {
                        LogUtil.i("listener is null");
                    }
                }
            }
        }, new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {
                        if (null != listener) {
                            listener.onProgress(key, percent);
                        } else {
                            LogUtil.i("listener is null");
                        }
                    }
                }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // A tag missing from the map reads as cancelled, matching the other uploads.
                if (null == mCancelFlags.get(tag)) {
                    return true;
                }
                return mCancelFlags.get(tag);
            }
        }));
        return tag;
    }

    /**
     * 上传文件，从缓存中获取token
     */
    private void putFileWithStoredToken(
            int watchId, final String key,
            final File file, final UpCompletionHandler completionHandler,
            final UploadOptions options) {
        if (null != file && file.exists()) {
            // The cache stores the token as JSON. A missing entry, or one whose token field is
            // absent, leaves uploadTokenBean or its token null and triggers a fresh fetch.
            String tokenJson = UploadTokenStore.getUploadToken(mContext, watchId);
            UploadTokenBean uploadTokenBean = JsonUtil.fromJSON(
                    tokenJson, UploadTokenBean.class);
            if (null == uploadTokenBean || null == uploadTokenBean.token) {
                //缓存中没有token，重新获取
                UploadTokenFetcher.getUploadToken(mContext, watchId, new OnUpLoadTokenListener() {
                    @Override
                    public void onSuccess(String token) {
                        mUploadManager.put(file, key, token, completionHandler, options);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        LogUtil.w(errorMessage);
                        // Null info and data make uploadFileWithStoredToken's handler report the
                        // -1 failure and remove the tag.
                        completionHandler.complete(key, null, null);
                    }
                });
            } else {
                // A cached token is used as is, with no network round trip before the put.
                mUploadManager.put(file, key, uploadTokenBean.token, completionHandler, options);
            }
        } else {
            LogUtil.w("file is not exist.");
            completionHandler.complete(key, null, null);
        }
    }

    /**
     * 上传二进制数组， 根据UploadTokenStore缓存中是否存在来判断该获取还是请求
     */
    private void putBytesWithToken(
            final int watchId, final String key, final byte[] data,
            final UpCompletionHandler completionHandler, final UploadOptions options,final OnUpLoadListener listener) {
        // A null array returns before any callback runs. The listener hears nothing, and the tag
        // uploadBytes registered stays in mCancelFlags as false.
        if (null == data) {
            return;
        }
        String tokenJson = UploadTokenStore.getUploadToken(mContext, watchId);
        UploadTokenBean uploadTokenBean = JsonUtil.fromJSON(
                tokenJson, UploadTokenBean.class);
        // Same cache rule as putFileWithStoredToken: an absent bean or token means fetching a new
        // token for the watch.
        if (null == uploadTokenBean || null == uploadTokenBean.token) {
            UploadTokenFetcher.getUploadToken(mContext, watchId, new OnUpLoadTokenListener() {
                @Override
                public void onSuccess(String token) {
                    mUploadManager.put(data, key, token, completionHandler, options);
                }

                @Override
                public void onFailure(String errorMessage) {
                    // Token failure calls the listener directly with -1 instead of going through
                    // completionHandler, which is why the listener is passed in separately. The
                    // tag is not removed on this path.
                    if (null != listener) {
                        listener.onFailure(key,-1,errorMessage);
                    }
                    LogUtil.w(errorMessage);
                }
            });
        } else {
            // The cached token is used directly for the byte upload.
            mUploadManager.put(data, key, uploadTokenBean.token, completionHandler, options);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Drops any tags still registered when the uploader is finalized.
        mCancelFlags.clear();
    }

}
