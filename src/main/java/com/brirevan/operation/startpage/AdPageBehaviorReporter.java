/*
 * Sends one analytics event per call for the start-page ad through BehaviorUtil.countEvent. The
 * caller picks the event with an EVENT_TYPE_ constant, and each type maps to its own event name
 * and a freshly built string map. Every event carries a local timestamp taken at call time. When a
 * StartPageParam is given, every event also carries the ad bundle name and version. The H5,
 * browser, app and jump events each add one further field. The class keeps no state, so calls may
 * come in any order.
 */
package com.brirevan.operation.startpage;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.operation.startpage.bean.StartPageParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 广告大数据统计类
 */
public class AdPageBehaviorReporter {
    /**
     * Passed as the module argument of every countEvent call in this class, so all five events
     * share it.
     */
    private static final String MODULE_DETAIL = "ad_page";
    ///////////////////// 广告页 ///////////////////////
    public static final int EVENT_TYPE_INFO = 1;
    public static final int EVENT_TYPE_APP = 2;
    public static final int EVENT_TYPE_H5 = 3;
    public static final int EVENT_TYPE_BROWSER = 4;
    public static final int EVENT_TYPE_JUMP = 5;

    /**
     * Event names sent to countEvent, one for each EVENT_TYPE_ constant with the same suffix.
     */
    private static final String EVENT_NAME_INFO = "ad_page_Info";
    private static final String EVENT_NAME_APP = "ad_page_app";
    private static final String EVENT_NAME_H5 = "ad_page_H5";
    private static final String EVENT_NAME_BROWSER = "ad_page_browser";
    private static final String EVENT_NAME_JUMP = "ad_page_jump";

    /**
     * 广告大数据统计
     */
    public static void reportAdPageEvent(Context context, int type, StartPageParam startPageParam, Object param) {
        // Each case repeats the same steps: stamp the time, fill the map, send. A type outside 1
        // to 5 reaches default, and nothing is reported.
        switch (type) {
            case EVENT_TYPE_H5:
                // Millisecond timestamp in the pattern shown, using the default locale and time
                // zone. A new formatter is built on every call, so no SimpleDateFormat instance is
                // shared between threads.
                String startTimeH5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
                HashMap<String, String> mumDataH5 = new HashMap<>();
                // With a null startPageParam the event is still sent, only with fewer fields. A
                // getter that returns null puts a null value into the HashMap, which accepts it.
                if (startPageParam != null){
                    mumDataH5.put("ad_name",startPageParam.getBundleName());
                    mumDataH5.put("ad_version",startPageParam.getVersion());
                    // The browser case sends this same getWebviewUrl value under the key
                    // browser_url instead.
                    mumDataH5.put("h5_url",startPageParam.getWebviewUrl());
                }
                BehaviorUtil.countEvent(context,EVENT_NAME_H5,MODULE_DETAIL,startTimeH5,mumDataH5);
                break;
            case EVENT_TYPE_BROWSER:
                String startTimeBrower = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
                HashMap<String, String> mumDataBrower = new HashMap<>();
                if (startPageParam != null){
                    mumDataBrower.put("ad_name",startPageParam.getBundleName());
                    mumDataBrower.put("ad_version",startPageParam.getVersion());
                    mumDataBrower.put("browser_url",startPageParam.getWebviewUrl());
                }
                BehaviorUtil.countEvent(context,EVENT_NAME_BROWSER,MODULE_DETAIL,startTimeBrower,mumDataBrower);
                break;
            case EVENT_TYPE_APP:
                String startTimeApp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
                HashMap<String, String> mumDataAppClose = new HashMap<>();
                if (startPageParam != null){
                    mumDataAppClose.put("ad_name",startPageParam.getBundleName());
                    mumDataAppClose.put("ad_version",startPageParam.getVersion());
                    // The app event names the third-party package from getThirdPackageName rather
                    // than a URL.
                    mumDataAppClose.put("app_name",startPageParam.getThirdPackageName());
                }
                BehaviorUtil.countEvent(context,EVENT_NAME_APP,MODULE_DETAIL,startTimeApp,mumDataAppClose);
                break;

            case EVENT_TYPE_JUMP:
                String startTimeHidden = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
                HashMap<String, String> mumDataHidden = new HashMap<>();
                if (startPageParam != null){
                    mumDataHidden.put("ad_name",startPageParam.getBundleName());
                    mumDataHidden.put("ad_version",startPageParam.getVersion());
                }
                // This put sits outside the null check, so the jump event needs a non-null param.
                // Its toString() text is sent as exposure_time.
                mumDataHidden.put("exposure_time",param.toString());
                BehaviorUtil.countEvent(context,EVENT_NAME_JUMP,MODULE_DETAIL,startTimeHidden,mumDataHidden);
                break;

            // The info event carries only the name and version fields.
            case EVENT_TYPE_INFO:
                String startTimeInfo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
                HashMap<String, String> mumDataInfo = new HashMap<>();
                if (startPageParam != null){
                    mumDataInfo.put("ad_name",startPageParam.getBundleName());
                    mumDataInfo.put("ad_version",startPageParam.getVersion());
                }
                BehaviorUtil.countEvent(context,EVENT_NAME_INFO,MODULE_DETAIL,startTimeInfo,mumDataInfo);
                break;
            default:
                break;
        }
    }
}
