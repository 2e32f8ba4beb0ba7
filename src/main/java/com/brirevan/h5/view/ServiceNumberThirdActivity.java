/*
 * Hosts a third-party app's web page over the DsBridge base, registering CommonJsApi with this
 * activity as its navigation callback. onCreate sets up the title bar, reads appId and appName,
 * loads the page, and then shows a disclaimer once per appId, with the shown flag stored in
 * SharedTool. Back handling follows one order: a page-side handler when the page has enabled it,
 * then one step of WebView history, then finishing the activity. The left title button closes the
 * activity directly.
 */
package com.brirevan.h5.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.AbstractDsBridgeH5Activity;
import com.brirevan.h5.baseH5.jsapi.CommonJsApi;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;

import org.json.JSONObject;

/**
 * 第三方应用WebActivity。
 */
public class ServiceNumberThirdActivity extends AbstractDsBridgeH5Activity implements CommonJsApi.NavigationCallback {
    private String TAG = "ServiceNumberThirdActivity";
    /**
     * This is 0 when the intent lacks the extra, so all such launches share the disclaimer key
     * has_show_disclaimer_0.
     */
    private int appId;
    private String appName;
    private Dialog disclaimerDialog;
    private String disclaimerKeyPrefix = "has_show_disclaimer_";
    private SharedTool sharedTool;

    /**
     * Set by the page through setWebBackControl; while true, every back goes to the page's
     * navigationBarBack instead of WebView history, until the page sets it false.
     */
    private boolean webBackEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initIntentData must run before showDisclaimerIfNeeded, which reads appId, appName and
        // sharedTool.
        initIntentData();
        loadFromIntent();
        showDisclaimerIfNeeded();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        appId = intent.getIntExtra("appId", 0);
        appName = intent.getStringExtra("appName");
        sharedTool = ShareToolManger.getDefaultInstance(this);
    }

    /**
     * 第三方免责声明，每个应用只显示一次
     */
    private void showDisclaimerIfNeeded() {
        // For example, appId 12 gives the key has_show_disclaimer_12.
        final String key = disclaimerKeyPrefix + appId;
        boolean hasShowDisclaimer = sharedTool.getBoolean(key);

        if (hasShowDisclaimer){
            return;
        }

        String disclaimer = getResources().getString(R.string.service_number_disclaimer);
        // appName is substituted into the resource's format string; a null name is formatted as
        // the text null.
        String desc = String.format(getResources().getString(R.string.service_number_disclaimer_desc) ,appName);
        String know = getResources().getString(R.string.know);
        SingleBtnConfirmBean bean = new SingleBtnConfirmBean(
                disclaimer,
                desc,
                know);
        bean.setClickListener(new SingleBtnConfirmBean.OnClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, View view) {
                DialogUtil.dismissDialog(dialog);
                // The flag is written only when the button is tapped, so the dialog stays due
                // until then.
                sharedTool.saveBoolean(key, true);
            }
        });
        disclaimerDialog = DialogUtil.makeSingleBtnConfirmDialog(ServiceNumberThirdActivity.this, bean, false);
        DialogUtil.showDialog(disclaimerDialog);
    }

    public void loadFromIntent() {
        String url = getIntent().getStringExtra("H5_COMMON_URL");
        String assignWatchId = getIntent().getStringExtra("H5_ASSIGN_WATCHID");
        LogUtil.i(TAG, "url:" + url + " ,assignWatchId:" + assignWatchId);
        // A null or empty URL is replaced by the literal "error", so loadUrl always receives a
        // non-null string.
        url = (TextUtils.isEmpty(url)) ? "error" : url;
        // The watch id is set before the load begins.
        setAssignWatchId(assignWatchId);
        loadUrl(url);
    }

    @Override
    protected void initJsApi() {
        LogUtil.d("configJsApi");
        // Passing this makes the activity the callback for the page's goBack, exit and
        // setWebBackControl calls.
        mCustomWeb.getJsCallHandler().addMethod(CommonJsApi.createJsApiMap(this));
    }

    private void initView() {
        setLeftIcon(R.drawable.ic_close);
        titleBarView.setRightIvVisibleOrInvisible(true);
        setRightIcon(R.drawable.service_number_more);
        setTitleBackground(getResources().getColor(R.color.white));
        setSplitLine(false);
    }

    @Override
    public void goBack() {
        // The activity finishes only when navigateBack handled nothing.
        if (!navigateBack())
            finish();
    }

    @Override
    public void setWebBackControl(boolean isWebGoBack) {
        webBackEnabled = isWebGoBack;
    }

    /**
     * Returns true when it handled back, either through the page or through one history step;
     * returns false when the WebView is null or has no history.
     */
    public boolean navigateBack() {
        if (mCustomWeb == null) {
            return false;
        }
        JSONObject jsonObject = new JSONObject();
        if (webBackEnabled) {
            mCustomWeb.getJsLoader().callJsMethod("navigationBarBack", jsonObject);
            return true;
        } else if (mCustomWeb.canGoBack()) {
            mCustomWeb.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the system never finishes the activity without
        // going through goBack.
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
            handleRightClick();
        } else if (id == R.id.iv_titleBarView_left || id == R.id.tv_titleBarView_left) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    private void handleRightClick() {
        int appId = this.appId;
        String appName = this.appName;
    }
}
