/*
 * Holds two start-up checks. The first is a stored boolean recording whether the guide pages were
 * already shown. shouldShowSplashPage reads that flag from the default ShareToolManger store, and
 * saveSplashPageShown writes it, so saving true makes later calls return false. The second
 * compares the device model against a fixed set of six model strings.
 */
package com.brirevan.operation.startpage;

import android.content.Context;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.util.DeviceUtil;
import com.brirevan.log.LogUtil;

/**
 * 功能介绍工具类
 */
public class FeatureUtil {

    private static final String TAG = "FeatureUtil";
    /**
     * The key carries version text, so changing this string leaves any value stored under the old
     * key unread.
     */
    private static final String SHOW_SPLASH_PAGE_FLAG = "has.shown.splash.page.version7.0";

    /**
     * 是否需要展示引导页
     *
     * @param context 上下文
     * @return 是否展示
     */
    public static boolean shouldShowSplashPage(Context context){
        boolean hasShown = ShareToolManger.getDefaultInstance(context)
                .getBoolean(SHOW_SPLASH_PAGE_FLAG);
        LogUtil.d(TAG, "hasShown:" + hasShown);
        // 未展示过：Y-展示引导页；N-不展示引导页
        if(!hasShown){
            return true;
        }
        return false;
    }
    /**
     * 保存已经给用户展示过引导页标识
     *
     * @param context 上下文
     * @param shown 是否展示
     * @return 保存是否成功
     */
    public static boolean saveSplashPageShown(Context context, boolean shown){
        // Returns whatever the store reports for the write, so a false result means the flag may
        // not have been saved.
        return ShareToolManger.getDefaultInstance(context)
            .saveBoolean(SHOW_SPLASH_PAGE_FLAG, shown);
    }
    private static final String SAMSUNG_MODEL_G9750 = "SM-G9750";
    private static final String SAMSUNG_MODEL_G9700 = "SM-G9700";
    private static final String SAMSUNG_MODEL_G9730 = "SM-G9730";
    private static final String SAMSUNG_MODEL_G970F = "SM-G970F";
    private static final String SAMSUNG_MODEL_G973F = "SM-G973F";
    private static final String SAMSUNG_MODEL_G975F = "SM-G975F";

    public static boolean isSpecialSamsungModel() {
        // The string switch matches exact, case-sensitive model names, and any other model returns
        // false.
        switch (DeviceUtil.getPhoneModel()) {
            case SAMSUNG_MODEL_G9700:
            case SAMSUNG_MODEL_G9750:
            case SAMSUNG_MODEL_G9730:
            case SAMSUNG_MODEL_G970F:
            case SAMSUNG_MODEL_G973F:
            case SAMSUNG_MODEL_G975F:
                return true;
            default:
                return false;
        }
    }

}
