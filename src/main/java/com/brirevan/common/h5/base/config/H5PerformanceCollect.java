/*
 * Times WebView page loads and sends each result to the page script as getPfmData.
 * BaseWebViewClient drives it: shouldInterceptRequest records the first resource request, and
 * onPageStarted and onPageFinished bracket each load. The first finished load measures from this
 * object's creation; later loads measure only from their own start. Each result bundles the
 * durations with device and network details.
 */
package com.brirevan.common.h5.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.h5.base.js.JsLoader;
import com.brirevan.common.h5.base.performance.DeviceBean;
import com.brirevan.common.h5.base.performance.H5PerformanceBean;
import com.brirevan.common.h5.base.performance.WbPfm;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.common.util.NetworkUtil;
import com.brirevan.common.util.PositionUtil;
import com.brirevan.component.core.Router;
import com.brirevan.data.device.DeviceDataTool;
import com.brirevan.log.LogUtil;

/**
 * DESCRIPTION：采集h5页面的加载耗时数据
 *
 */

public class H5PerformanceCollect {

    private static final String TAG = H5PerformanceCollect.class.getSimpleName();

    /**
     * Cleared by the first onPageFinished, not by onPageStarted, so a second start before that
     * finish overwrites firstStartTime.
     */
    private boolean isFirst = true; //是否第一次加载

    private long startWbTime; //webView开始加载的时间
    private long firstStartTime; //webView第一次加载的时间
    /**
     * Zero means no request seen yet; it is set once and never reset.
     */
    private long requestTime = 0L; //拦截到第一条请求的时间
    private long initWbTime; //创建时的时间


    private JsLoader mJsLoader;

    public H5PerformanceCollect(JsLoader jsLoader) {
        this.mJsLoader = jsLoader;
        // Creation time is the baseline for the first load's response and init durations.
        initWbTime = System.currentTimeMillis();
    }

    public void onPageStarted() {
        if (isFirst) {
            firstStartTime = System.currentTimeMillis();
        } else {
            startWbTime = System.currentTimeMillis();
        }
    }

    public void onPageFinished() {
        long endWbTime = System.currentTimeMillis();
        H5PerformanceBean h5PerformanceBean;
        if (isFirst) {
            // Example: created at 1000, first request at 1200, page started at 1500 and finished
            // at 2300 gives init 200, response 500 and total 800.
            h5PerformanceBean = countPerformanceNew(initWbTime, requestTime, firstStartTime, endWbTime);
            isFirst = false;
        } else {
            // All three start arguments are equal, so response and init come out 0 and total is
            // finish minus start.
            h5PerformanceBean = countPerformanceNew(startWbTime, startWbTime, startWbTime, endWbTime); //非首次加载，初始化时间是0
        }

        // The bean goes through the Object overload, which serializes it to JSON for the bridge
        // call.
        if (mJsLoader != null)
            mJsLoader.callJsMethod("getPfmData", h5PerformanceBean);
    }

    /**
     * 拦截到第一条请求后录入此请求的时间
     */
    public void shouldInterceptRequest() {
        if (requestTime == 0L) {
            requestTime = System.currentTimeMillis();
        }
    }

    public static H5PerformanceBean countPerformanceNew(long startWbTime, long requestTime, long firstStartTime, long endWbTime) {
        // The first parameter is the baseline for every duration except total.
        String responseTime = String.valueOf(firstStartTime - startWbTime); //响应时间
        String totalTime = String.valueOf(endWbTime - firstStartTime); //总耗时
        String wbInitTime = String.valueOf(requestTime - startWbTime); //wb初始化耗时
        LogUtil.i(TAG, "responseTime: " + responseTime + "totalTime： " + totalTime + "wbInitTime:" + wbInitTime);

        Context context = Router.getApplicationContext();
        H5PerformanceBean h5PerformanceBean = new H5PerformanceBean();
        DeviceBean device = new DeviceBean();
        WbPfm wbPfm = new WbPfm();
        device.setAddress(PositionUtil.getCurrentMobileProvince(context));
        device.setDeviceId(DeviceDataTool.getInstance(context).getMachineId());
        device.setModel(DeviceUtil.getPhoneModel());
        device.setWatchModel("");
        if (TextUtils.isEmpty(wbInitTime)) {
            wbPfm.setWbInit("");
        } else {
            wbPfm.setWbInit(wbInitTime);
        }
        wbPfm.setWbResponse(responseTime);
        wbPfm.setWbTotal(totalTime);
        wbPfm.setNetType(NetworkUtil.getNetworkState(context));
        h5PerformanceBean.setWbPfm(wbPfm);
        h5PerformanceBean.setDevice(device);
        return h5PerformanceBean;
    }
}
