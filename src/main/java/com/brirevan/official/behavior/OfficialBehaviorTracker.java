/*
 * Reports analytics events for the official message page and the weekly report. Each method sends
 * one event through BehaviorUtil.countEvent under the same category constant. The message-page
 * methods build a small parameter map with a fixed version string and usually the push id, and
 * pass the current time formatted by TimeFormatUtil as the duration argument. The weekly-report
 * methods pass null for that duration, and all of them except the click also pass null parameters.
 * The methods share no state beyond constants, so they can be called in any order.
 */
package com.brirevan.official.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.common.util.TimeFormatUtil;

import java.util.HashMap;

public class OfficialBehaviorTracker {
    private static final String eventCategory = "xtcofficial";
    private static final String clickPushNewsEntranceEvent  = "xtcofficial_click_pushnews_entrance";
    private static final String clickReturnArrowEvent       = "xtcofficial_click_return_arrow";
    private static final String clickDetailsEvent           = "xtcofficial_click_details";
    private static final String deleteOfficialNewsEvent     = "xtcofficial_detele_officialnews";

    private static final String weekReportPushEvent  = "app_weekreport_push";
    private static final String weekReportClickEvent = "app_weekreport_click";
    private static final String weekReportOpenEvent  = "app_weekreport_open";
    private static final String weekReportCloseEvent = "app_weekreport_close";
    /**
     * 入口类型：通知栏通知进入
     */
    private static int entranceTypePush = 2;
    /**
     * 入口类型：默认入口
     */
    private static int entranceTypeDefault = 1;

    /**
     * 消息中心。通知栏通知进入官方消息页
     * @param pushId 消息id
     */
    public static void trackPushNewsEntrancePush(Context context, String pushId){
        // Only this method drops a null push id; the detail, delete and click methods put whatever
        // id they receive into the map.
        if(pushId == null){
            return;
        }

        // Values are Object here because entrance_type is an int, while the methods that send only
        // strings use String-valued maps.
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("version", "1.0.5");
        params.put("pushID", pushId);
        params.put("entrance_type", entranceTypePush);
        // The duration slot carries the formatted current clock time at the moment of the call,
        // not an interval measured here.
        String duration = TimeFormatUtil.format(SystemDateUtil.getCurrentDate().getTime());
        BehaviorUtil.countEvent(context, clickPushNewsEntranceEvent, eventCategory, duration ,params);
    }

    /**
     * 消息中心。通过消息中心入口进入官方消息页
     */
    public static void trackPushNewsEntranceDefault(Context context){
        // Sends the same event name as the push entrance, told apart only by entrance_type, and
        // carries no push id.
        HashMap<String, Object> params = new HashMap<>(2);
        params.put("version", "1.0.5");
        params.put("entrance_type", entranceTypeDefault);
        String duration = TimeFormatUtil.format(SystemDateUtil.getCurrentDate().getTime());
        BehaviorUtil.countEvent(context, clickPushNewsEntranceEvent, eventCategory, duration ,params);
    }

    /**
     * 官方消息页点击查看详情
     * @param pushId 消息id
     */
    public static void trackDetailsClick(Context context, String pushId){
        HashMap<String, String> params = new HashMap<>(2);
        params.put("version", "1.0.5");
        params.put("pushID", pushId);
        String duration = TimeFormatUtil.format(SystemDateUtil.getCurrentDate().getTime());
        BehaviorUtil.countEvent(context, clickDetailsEvent, eventCategory, duration ,params);
    }

    /**
     * 官方消息页返回箭头
     */
    public static void trackReturnArrowClick(Context context){
        HashMap<String, String> params = new HashMap<>(1);
        params.put("version", "1.0.5");
        String duration = TimeFormatUtil.format(SystemDateUtil.getCurrentDate().getTime());
        BehaviorUtil.countEvent(context, clickReturnArrowEvent, eventCategory, duration ,params);
    }

    /**
     * 官方消息页删除消息
     */
    public static void trackDeleteOfficialNews(Context context, String pushId) {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("version", "1.0.5");
        map.put("pushID", pushId);
        String duration = TimeFormatUtil.format(SystemDateUtil.getCurrentDate().getTime());
        BehaviorUtil.countEvent(context, deleteOfficialNewsEvent, eventCategory ,duration, map);
    }

    /**
     * 推送周报消息
     */
    public static void trackWeekReportPush(Context context) {
        // Sends only the event name and category; duration and parameters are both null.
        BehaviorUtil.countEvent(context, weekReportPushEvent, eventCategory, null ,null);
    }

    /**
     * 点击周报
     */
    public static void trackWeekReportClick(Context context, String type){
        HashMap<String, String> params = new HashMap<>(1);
        // The type is forwarded unchecked, so a null type is stored as a null map value, which
        // HashMap allows.
        params.put("type", type);
        BehaviorUtil.countEvent(context, weekReportClickEvent, eventCategory, null ,params);
    }

    /**
     * 周报开关打开
     */
    public static void trackWeekReportOpen(Context context) {
        BehaviorUtil.countEvent(context, weekReportOpenEvent, eventCategory, null ,null);
    }

    /**
     * 周报开关关闭
     */
    public static void trackWeekReportClose(Context context) {
        BehaviorUtil.countEvent(context, weekReportCloseEvent, eventCategory, null ,null);
    }
}
