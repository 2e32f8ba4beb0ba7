/*
 * Hosts the app mall web page and connects native controls to it. onCreate records a start time,
 * loads the mall page address chosen by H5Api, and requests the watch's installed apps; that
 * result is only logged. onDestroy reports the time spent as whole seconds through BigDataUtil.
 * The title bar buttons and the hardware back key read the page's current right operation type
 * from jsHostAgent each time. Type 0 means back finishes the activity and the right button opens
 * AppMallMoreActivity. For any other type, back is passed to the page's history; the right button
 * then does nothing for type 2 and otherwise calls the page's "uninstall" method.
 */
package com.brirevan.h5.view.appmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.common.http.HttpSubscriber;
import com.brirevan.common.util.ActivityUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.h5.bean.appmall.AppDataBean;
import com.brirevan.component.api.h5.bean.appmall.AppMallBean;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.BaseH5Activity;
import com.brirevan.h5.bigdata.BigDataUtil;
import com.brirevan.h5.bean.H5Entity;
import com.brirevan.h5.service.appmall.AppMallServiceManager;
import com.brirevan.http.bean.CodeWapper;
import com.brirevan.log.LogUtil;

import java.util.List;

import org.json.JSONObject;

public class AppMallMainActivity extends BaseH5Activity {

    public static final String TAG           = "AppMallMainActivity";
    public static final String UNINSTALL_TYPE = "uninstall";
    private             int  operationType;
    private             Integer autoUpdateSwitch;// 自动更新开关
    private             String watchId;          // 记录当前手表id
    /**
     * Static, so a second instance's onCreate overwrites the start time that the first instance's
     * onDestroy uses.
     */
    private static long startTime; // 首页进入的起始时间
    private static long endTime;   // 首页进入的结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the page loads, so the reported duration includes loading time.
        startTime = SystemDateUtil.getCurrentDate().getTime();
        init();
        initExtras();
        loadInstallData();
    }
    
    @Override
    public void loadIntentUrl() {
        // H5Api.getH5Url picks the mall address from key 78 and the two candidate addresses.
        String url = H5Api.getH5Url(getApplicationContext(),78,
                "https://static.watch.example/watch/appmall_v4/index.html",
                "https://static.watch.example/watch/grey/appmall_v4/index.html");
        LogUtil.d(TAG,"AppMallMainActivity url : " + url);
        loadUrl(url);
    }

    private void init() {
    }

    private void initExtras() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as current; onDestroy sets the tag back to null.
        ActivityUtil.setCurrentActivityTag(TAG);
        LogUtil.d(TAG, "AppMallMainActivity onResume");
        // Reloads only when the locally stored auto-update switch differs from the remembered one,
        // and then keeps the new value.
        if (autoUpdateSwitch != null) {
            AppMallBean localAppMallBean =
                    AppMallServiceManager.getInstance(getApplicationContext()).getLocalAppMall(watchId);
            LogUtil.i(TAG,"onResume --> localAppMallBean : " + localAppMallBean);
            if(null != localAppMallBean && null != localAppMallBean.getAutoUpdateSwitch()
                    && autoUpdateSwitch != localAppMallBean.getAutoUpdateSwitch()){
                autoUpdateSwitch = localAppMallBean.getAutoUpdateSwitch();
                reload();
            }
        }
        refreshExtras();
    }

    private void refreshExtras() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtil.setCurrentActivityTag(null);
        // 计算时长
        endTime = SystemDateUtil.getCurrentDate().getTime();
        // Reports event 9 with a duration text such as "61" followed by the seconds unit string.
        BigDataUtil.countEvent(this, 9,
                formatDuration(this, startTime, endTime));
    }

    /**
     * 计算应用商城使用时长
     *
     * @param context   上下文
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return 应用商城使用时长
     */
    public static String formatDuration(Context context, long startTime, long endTime) {
        // The same or a later start time returns "0" plus the unit instead of a negative count.
        if (startTime >= endTime) {
            return "0" + context.getResources().getString(R.string.cumulative_length_second);
        }

        // Integer division drops the remainder: start 1000 and end 62500 give 61500 / 1000 = 61.
        return ((endTime - startTime) / 1000) + context.getResources().getString(R.string.cumulative_length_second);
    }

    /**
     * 处理应用商店的操作
     */
    private void handleOperationType() {
        // Read again on every click because the page can change the type as the user moves between
        // pages.
        operationType = jsHostAgent.getRightOperationType();
        LogUtil.d(TAG, "operationType:" + operationType);
        if (operationType == 0) {
            LogUtil.d(TAG, "AppMallUtil.TYPE_JUMP");
            BigDataUtil.countEvent(this,
                    17, "");
            Intent intent = new Intent(this, AppMallMoreActivity.class);
            // Adds the new-task flag to the Intent for AppMallMoreActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (operationType == 2) {
            // do nothing
            LogUtil.d(TAG, "AppMallUtil need to install,do nothing.");
        }else {
            LogUtil.d(TAG, "AppMallUtil.uninstall");
            // Passes "uninstall" as the JS method name; callH5Method sends it with an empty JSON
            // object.
            callH5Method(UNINSTALL_TYPE);
        }
    }

    /**
     * 调用H5中的指定方法
     *
     * @param jsonData 要调用的JS方法名
     */
    public void callH5Method(String jsonData) {
        JSONObject data = new JSONObject();
        LogUtil.i("返回键由H5控制，触发调用H5的 右侧按钮方法");
        // The argument is used as the JS method name, not as data; the payload is always the empty
        // object.
        mCustomWeb.getJsLoader().callJsMethod(jsonData, data);
    }

    /**
     * 页面加载完成之后调用
     */
    @Override
    public void onReady() {
        operationType = jsHostAgent.getRightOperationType();
        LogUtil.d(TAG, "webViewBackAndSetTitleText operationType:" + operationType);
        // Fetches the installed app data a second time once the page reports it is ready, but only
        // when the type is 0.
        if (operationType == 0) {
            // 页面加载完成后再获取一遍
            loadInstallData();
        }
    }

    /**
     * 重写BaseH5Activity的onClick方法
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_titleBarView_left) {
            // The left title icon uses the same back handling as the hardware back key.
            onBackOperation();
        } else if (viewId == R.id.iv_titleBarView_right || viewId == R.id.tv_titleBarView_right) {
            handleOperationType();
        } else {
            super.onClick(view);
        }
    }

    /**
     * 重写物理按键back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackOperation();
            // Consuming the key stops the base class from handling back on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理返回键操作
     */
    private void onBackOperation() {
        operationType = jsHostAgent.getRightOperationType();
        LogUtil.d(TAG, "operationBack:" + operationType);
        // Type 0 finishes the screen; any other type lets the page step back in its own history.
        if (operationType == 0) {
            finish();
        } else {
            jsHostAgent.goBack();
        }
    }

    /**
     * 将WiFi设置值传给H5
     *
     * @param wifiValue WiFi设置值
     */
    public void updateAppData(String wifiValue) {
        LogUtil.d(TAG, "updateAppData wifiValue:" + wifiValue);
        H5Entity h5Entity = new H5Entity();
        // A wifiValue that is not an integer string throws NumberFormatException before the page
        // is called.
        h5Entity.setIsSetWifi(Integer.parseInt(wifiValue));
        h5Entity.setWatchId(watchId);
        // Sends the wifi setting and watch id to the page's "getWiFi" JS method.
        mCustomWeb.getJsLoader().callJsMethod("getWiFi", h5Entity);
    }

    /**
     * 获取手表已安装应用数据
     */
    private void loadInstallData(){
        AppMallBean appMallBean = new AppMallBean();
        appMallBean.setWatchId(watchId);
        LogUtil.d("getAppMallInstallData appMallBean = " + appMallBean);

        // The returned list is only logged here; nothing is stored or passed to the page.
        AppMallServiceManager.getInstance(this).getInstallAppData(appMallBean).subscribe(new HttpSubscriber<List<AppDataBean>>() {
            @Override
            public void onHttpError(HttpBusinessException ex, CodeWapper codeWapper) {
                // The base subscriber handles the error first; this override then logs the error
                // code.
                super.onHttpError(ex, codeWapper);
                LogUtil.d("getAppMallInstallData fail = " + codeWapper);
            }

            @Override
            public void onNext(List<AppDataBean> appDataBeanList) {
                LogUtil.d("getAppMallInstallData appDataBeanList = " + appDataBeanList);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }
        });
    }
}
