/*
 * Shows the convention web page behind a consent dialog over the DsBridge base. The dialog's
 * consent flag is read from SharedManager under a key built from SHOU_QI_NO_RESPONSIBILITY and
 * watchId. Until the user agrees, the page is not loaded. Agreeing loads the page and stores false
 * under that key, while disagreeing finishes the activity. The page can take over back through
 * setWebBackControl, but only for one back at a time. The right title button sends a rightClick
 * message to the page, and the left one closes the activity.
 */
package com.brirevan.h5.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.brirevan.data.common.shared.SharedManager;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.AbstractDsBridgeH5Activity;
import com.brirevan.h5.baseH5.jsapi.CommonJsApi;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 授奇公约界面
 */
public class ShouQiActivity extends AbstractDsBridgeH5Activity implements CommonJsApi.NavigationCallback {
    private static final String TAG = "ShouQiActivity";
    /**
     * Map key under which the right-button message is sent to the page's rightClick function.
     */
    public static final String RIGHT_CLICK_KEY = "rightClick";
    private String watchId;
    private boolean webBackEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftIcon(R.drawable.ic_close);
        // Defaults to true when nothing is stored, so a first launch shows the dialog.
        boolean isFirst = SharedManager.getInstance(this).getBoolean("SHOU_QI_NO_RESPONSIBILITY" + watchId, true);
        if (isFirst) {
            showNoResponsibilityDialog();
        } else {
            loadFromIntent();
        }
    }

    @Override
    protected void initJsApi() {
        mCustomWeb.getJsCallHandler().addMethod(CommonJsApi.createJsApiMap(this));
    }

    public void loadFromIntent() {
        String url = getIntent().getStringExtra("H5_COMMON_URL");
        String assignWatchId = getIntent().getStringExtra("H5_ASSIGN_WATCHID");
        LogUtil.i(TAG, "url:" + url + " ,assignWatchId:" + assignWatchId);
        // A null or empty URL is replaced by the literal "error" before loading.
        url = (TextUtils.isEmpty(url)) ? "error" : url;
        setAssignWatchId(assignWatchId);
        loadUrl(url);
    }

    /**
     * 免责声明对话框，同意后加载页面，不同意则关闭界面
     */
    private void showNoResponsibilityDialog() {
        String agree = getString(R.string.agree);
        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean(getString(R.string.no_responsibility_title),
                getString(R.string.no_responsibility_content), getString(R.string.disAgree), agree);
        bean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                // Disagreeing saves nothing, so the dialog appears again on the next launch.
                finish();
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                // After false is saved, later onCreate calls go straight to loadFromIntent without
                // the dialog.
                loadFromIntent();
                SharedManager.getInstance(ShouQiActivity.this).saveBoolean("SHOU_QI_NO_RESPONSIBILITY" + watchId, false);
                DialogUtil.dismissDialog(dialog);
            }
        });
        Dialog dialog = DialogUtil.makeDoubleBtnConfirmDialog(this, bean, false);
        // Not cancelable, so back presses cannot dismiss it and the user must pick one of the two
        // buttons.
        dialog.setCancelable(false);
        DialogUtil.showDialog(dialog);
    }

    @Override
    public void setWebBackControl(boolean isWebGoBack) {
        webBackEnabled = isWebGoBack;
    }

    public void back() {
        // The activity finishes only when neither the page nor WebView history handled back.
        if (!navigateBack())
            finish();
    }

    @Override
    public void goBack() {
        back();
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and routed through goBack.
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
            // The left title button finishes immediately, without page or history back.
            finish();
        } else {
            super.onClick(v);
        }
    }


    public boolean navigateBack() {
        if (mCustomWeb == null) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        if (webBackEnabled) {
            // The flag is cleared before calling the page, so each page-side back needs a fresh
            // setWebBackControl(true); without it, the next back falls through to WebView history.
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
        // The page receives the map {"rightClick": "rightAction"}.
        matchData.put(RIGHT_CLICK_KEY, "rightAction");
        mCustomWeb.getJsLoader().callJsMethod("rightClick", matchData);
    }
}
