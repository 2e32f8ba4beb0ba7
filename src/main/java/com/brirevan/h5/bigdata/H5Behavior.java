/*
 * Turns an integer behavior type from the H5 layer into a named custom event and reports it
 * through BehaviorUtil.customEvent under the single module name "integral", passing the caller's
 * parameter map on unchanged.
 */
package com.brirevan.h5.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;

/**
 * @description h5行为统计事件,h5行为统计操作类
 */
public class H5Behavior {
    /**
     * customEvent recognises only these four codes; any other value is logged and nothing is
     * reported.
     */
    public static final int    TYPE_SHARE          = 2;
    public static final int    TYPE_ACTIVITY_SQUARE = 4;
    public static final int    TYPE_INTEGRAL_HOME  = 5;
    public static final int    TYPE_SHARE_PLATFORM = 6;


    public static final String EVENT_INTEGRAL_SHARE = "integral_share";
    public static final String EVENT_ENTER_ACTIVITY_SQUARE = "enter_activity_square";
    public static final String EVENT_ENTER_INTEGRAL_HOME   = "enter_integral_home";
    public static final String EVENT_SHARE_PLATFORM        = "share_platfrom";
    public static final String MODULE_DETAIL = "integral";

    /**
     * The cases differ only in the event name; the fourth argument is always null and paramPairs
     * is passed through as given, so a null map reaches BehaviorUtil as null.
     */
    public static void customEvent(Context context, int behaviorType, HashMap<String, String> paramPairs) {
        switch (behaviorType) {
            case TYPE_SHARE:
                BehaviorUtil.customEvent(context, EVENT_INTEGRAL_SHARE,MODULE_DETAIL, null, paramPairs);
                break;
            case TYPE_ACTIVITY_SQUARE:
                BehaviorUtil.customEvent(context, EVENT_ENTER_ACTIVITY_SQUARE, MODULE_DETAIL, null, paramPairs);
                break;
            case TYPE_INTEGRAL_HOME:
                BehaviorUtil.customEvent(context, EVENT_ENTER_INTEGRAL_HOME, MODULE_DETAIL, null, paramPairs);
                break;
            case TYPE_SHARE_PLATFORM:
                BehaviorUtil.customEvent(context, EVENT_SHARE_PLATFORM, MODULE_DETAIL, null, paramPairs);
                break;
            default:
                LogUtil.i("invalid behavior type");
                break;
        }
    }
}
