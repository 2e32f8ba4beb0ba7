/*
 * Debug screen for checking how a page calls the bridge. It loads the intent's H5_COMMON_URL,
 * using "error" when the URL is empty, and registers CommonJsApi with this activity as its
 * navigation callback. Title bar taps are forwarded to the page's rightClick or leftClick
 * functions. A left tap also runs the same back path as the back key: a one-shot page-side back,
 * then WebView history, then finish.
 */
package com.brirevan.h5.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.AbstractDsBridgeH5Activity;
import com.brirevan.h5.baseH5.jsapi.CommonJsApi;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 测试h5调bridge的控件
 * </p>
 */

public class ThirdH5DebugActivity extends AbstractDsBridgeH5Activity implements CommonJsApi.NavigationCallback {
    private static final String TAG = "ThirdH5DebugActivity";
    public static final String RIGHT_CLICK_KEY = "rightClick";
    /**
     * Map key for the left-button message sent to the page's leftClick function.
     */
    public static final String LEFT_CLICK_KEY = "leftClick";
    private boolean webBackEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarView.setTitleBarViewContentVisibleOrInvisible(true);
        loadFromIntent();
    }

    private void loadFromIntent() {
        String url = getIntent().getStringExtra("H5_COMMON_URL");
        String assignWatchId = getIntent().getStringExtra("H5_ASSIGN_WATCHID");
        LogUtil.i(TAG, "url:" + url + " ,assignWatchId:" + assignWatchId);
        // A null or empty URL becomes the literal "error", so loadUrl never gets null.
        url = (TextUtils.isEmpty(url)) ? "error" : url;
        setAssignWatchId(assignWatchId);
        loadUrl(url);
    }


    @Override
    protected void initJsApi() {
        mCustomWeb.getJsCallHandler().addMethod(CommonJsApi.createJsApiMap(this));
    }

    @Override
    public void setWebBackControl(boolean isWebGoBack) {
        webBackEnabled = isWebGoBack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_titleBarView_right || id == R.id.tv_titleBarView_right) {
            sendRightClick();
        } else if (id == R.id.iv_titleBarView_left || id == R.id.tv_titleBarView_left) {
            // The page is told about the left tap first, then the normal back path runs, which may
            // close the activity.
            sendLeftClick();
            goBack();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void goBack() {
        back();
    }

    @Override
    public void exit() {
        finish();
    }

    public void back() {
        // The activity finishes only when navigateBack returns false.
        if (!navigateBack())
            finish();
    }

    public boolean navigateBack() {
        if (mCustomWeb == null) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        if (webBackEnabled) {
            // This is a one-shot flag: it is cleared before use, so the page must re-enable it for
            // every back it wants to handle.
            webBackEnabled = false;
            mCustomWeb.getJsLoader().callJsMethod("navigationBarBack", jsonObject);
            return true;
        } else if (mCustomWeb.canGoBack()) {
            mCustomWeb.goBack();
            return true;
        }
        return false;
    }

    /**
     * 处理右上角点击，把消息传递给H5
     */
    public void sendRightClick() {
        LogUtil.i(TAG, "收到点击右侧按钮消息，把消息传递给H5");
        Map<String, String> matchData = new HashMap<>();
        matchData.put(RIGHT_CLICK_KEY, "rightAction");
        mCustomWeb.getJsLoader().callJsMethod("rightClick", matchData);
    }

    public void sendLeftClick() {
        LogUtil.i(TAG, "收到点击左侧按钮消息，把消息传递给H5");
        Map<String, String> matchData = new HashMap<>();
        // The page receives the map {"leftClick": "leftAction"}.
        matchData.put(LEFT_CLICK_KEY, "leftAction");
        mCustomWeb.getJsLoader().callJsMethod("leftClick", matchData);
    }
}
