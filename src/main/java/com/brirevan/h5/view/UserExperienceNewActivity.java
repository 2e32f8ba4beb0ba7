/*
 * Shows the user experience programme page. It first loads the URL from UserExperienceUtil, using
 * "error" when that is empty, and then starts a download with this activity as the listener. When
 * the download finishes or fails, the locally stored data is read and loaded into the WebView with
 * the URL as its base. That load is posted to the main thread and skipped once the activity is
 * destroyed. After a finished download, the WebView history is also cleared 200 ms later. Each
 * resume after the first reloads the page.
 */
package com.brirevan.h5.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.common.util.UIHandlerUtil;
import com.brirevan.component.api.icloud.callback.OnDownLoadListener;
import com.brirevan.h5.util.UserExperienceUtil;
import com.brirevan.h5.baseH5.BaseH5Activity;
import com.brirevan.log.LogUtil;

/**
 * 用户体验改进计划界面
 */
public class UserExperienceNewActivity extends BaseH5Activity implements OnDownLoadListener {
    public static final String TAG = "UserExperienceNewActivity";

    private String url; //加载页面的url
    private String data;

    private boolean firstResume = true;

    /**
     * Set in onDestroy; the download callbacks check it on the main thread before touching the
     * WebView.
     */
    public boolean destroyed;

    private Handler mHandler = new Handler(Looper.getMainLooper());


    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            reload();
        }
        firstResume = false;
    }

    @Override
    public void loadIntentUrl() {
        url = UserExperienceUtil.getWebUrl(this);
        LogUtil.i(TAG, "url = "+url);
        url = TextUtils.isEmpty(url) ? "error" : url;
        loadUrl(url);
        // The download starts after the URL load; its result comes back through onProgress,
        // onError or onFinish.
        UserExperienceUtil.downloadIfNeeded(this, true, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onProgress(long current, long total) {
        LogUtil.d(TAG, "load from net SUCCESS!" + current + "/" + total);
    }

    @Override
    public void onError(int code, String msg) {
        LogUtil.d(TAG, "load from net failed!");
        // Even after a failure, the page is rebuilt from whatever UserExperienceUtil holds
        // locally.
        data = UserExperienceUtil.getLocalData(this);
        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    LogUtil.d(TAG, "onError setBaseURL,url:" + url + ",data:" + data);
                    // url serves as the base, so relative references in data resolve against it.
                    loadDataWithBaseURL(url,data);
                }
            }
        });
    }

    @Override
    public void onFinish(byte[] bytes) {
        LogUtil.d(TAG, "load from server complete...");
        data = UserExperienceUtil.getLocalData(this);

        UIHandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    LogUtil.d(TAG, "onFinish setBaseURL,url:" + url + ",data:" + data);
                    loadDataWithBaseURL(url,data);
                    // History is cleared 200 ms after the data load is issued, not at the same
                    // moment.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The WebView may already be gone when the delayed task runs.
                            if (mCustomWeb != null) {
                                mCustomWeb.clearHistory();
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    public void showLoadError() {
    }
}
