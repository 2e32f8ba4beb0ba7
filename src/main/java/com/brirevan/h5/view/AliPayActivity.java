/*
 * Shows a payment web page and coordinates downloading the payment app's APK between the page and
 * AlipayApkService. The page requests a download through a JsEvent of type 2, which starts the
 * service with anyway set to false. The service reports back through AlipayApkEvent, and each
 * event type maps to one of three outcomes: a loading status pushed into the page's JavaScript, a
 * toast, or a confirm dialog when not on Wi-Fi. Both handlers are EventBus subscribers running on
 * the main thread, so they can touch the WebView and dialogs directly.
 */
package com.brirevan.h5.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.core.Router;
import com.brirevan.h5.R;
import com.brirevan.h5.event.AlipayApkEvent;
import com.brirevan.h5.event.JsEvent;
import com.brirevan.h5.baseH5.BaseH5Activity;
import com.brirevan.h5.bean.LoadData;
import com.brirevan.h5.bean.LoadingStatusBean;
import com.brirevan.h5.service.AlipayApkService;
import com.brirevan.log.LogUtil;
import com.brirevan.widget.phone.dialog.DialogUtil;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.toast.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AliPayActivity extends BaseH5Activity {

    public static final String TAG = "AliPayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitleRes(R.string.more_fun_alipay);
        H5Api.getIncrH5Url(this);//主动刷新H5地址
    }

    @Override
    public void loadIntentUrl() {

        // Passes site type 79 and two fallback addresses to H5Api.getH5Url, which chooses the URL
        // that is loaded.
        String url = H5Api.getH5Url(getApplicationContext(), 79,
                "https://static.vendor.example/watch/alipay_v4/index.html",
                "https://static.vendor.example/watch/grey/alipay_v4/index.html");

        loadUrl(url);
    }

    /**
     * 设置当前Loading状态
     *
     * @param status 状态值
     */
    public void setLoadingStatus(int status) {
        // Status values sent to the page: 1 when event 101 arrives, 2 for event 103, and 3 after a
        // 102 failure.
        LoadingStatusBean bean = new LoadingStatusBean(status);
        mCustomWeb.getJsLoader().callJsMethod("loadingStatus", bean);
    }

    /**
     * 取消正在下载的Alipay
     */
    public void cancelDownload() {
        // Tells the page to drop its download state. Called when the user declines the non-Wi-Fi
        // prompt.
        mCustomWeb.getJsLoader().callJsMethod("cancelDownload", new JSONObject());
    }

    /**
     * A null or empty url is ignored silently. anyway is false for the page's own request and true
     * only after the user confirms the non-Wi-Fi dialog.
     */
    private void startDownload(String url, boolean anyway) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(this, AlipayApkService.class);
        // The extra keys are literal strings, so the service must read exactly these names.
        intent.putExtra("AlipayApkService.EXTRA_DOWNLOAD_URL", url);
        intent.putExtra("AlipayApkService.EXTRA_DOWNLOAD_ANYWAY", anyway);
        startService(intent);
    }

    private void showNotWifiDialog(final AlipayApkEvent event) {
        // The dialog strings come from the router's application context, while the dialog itself
        // is built on this Activity.
        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean(Router.getApplicationContext().getString(R.string.title_not_wifi_confirm),
                Router.getApplicationContext().getString(R.string.content_not_wifi_confirm),
                Router.getApplicationContext().getString(R.string.cancel), Router.getApplicationContext().getString(R.string.confirm));
        bean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
                cancelDownload();
            }

            @Override
            public void onRightClick(Dialog dialog, View v) {
                DialogUtil.dismissDialog(dialog);
                // Retries the URL carried in the event's message, now with anyway set to true.
                startDownload(event.getMsg(), true);
            }
        });
        bean.setContentTextGravity(Gravity.CENTER);
        DialogUtil.showDialog(DialogUtil.makeDoubleBtnConfirmDialog(this, bean, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAliPayApkEvent(AlipayApkEvent event) {
        LogUtil.d("onAliPayApkEvent event =" + event);

        if (null == event) {
            return;
        }
        switch (event.getType()) {
            case 100://非WiFi下确认是否下载
                showNotWifiDialog(event);
                break;
            case 101:
                setLoadingStatus(1);
                break;
            case 102://下载失败
                // default shares a branch with 201, so unknown codes also show the network
                // warning, and 204 shows the same text. Whatever the code, the page then gets
                // status 3.
                switch (event.getErrorCode()) {
                    case 201://网络错误
                    default:
                        ToastUtil.toastNormal(R.string.net_warn, Toast.LENGTH_SHORT);
                        break;
                    case 202://空间不足
                        ToastUtil.toastNormal(R.string.alipay_apk_space_not_enough, Toast.LENGTH_SHORT);
                        break;
                    case 203://创建Alipay文件失败
                        ToastUtil.toastNormal(R.string.filed_create_alipay_apk, Toast.LENGTH_SHORT);
                        break;
                    case 204:
                        ToastUtil.toastNormal(R.string.net_warn, Toast.LENGTH_SHORT);
                        break;
                }
                setLoadingStatus(3);
                break;
            case 103:
                setLoadingStatus(2);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJsEvent(JsEvent<LoadData> event) {
        LogUtil.d("onJsEvent event =" + event);

        // Ignored unless the event carries data with a non-empty URL. Only data type 2 starts a
        // download.
        if (null == event || null == event.data || TextUtils.isEmpty(event.data.getUrl())) {
            return;
        }

        if (event.data.getType() == 2) {
            startDownload(event.data.getUrl(), false);
        }
    }
}
