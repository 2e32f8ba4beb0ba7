/*
 * Reports each step of the change-phone-number flow as a count event, chosen by an integer action
 * code. reportPhoneEvent runs synchronously on the caller's thread, stamps every report with the
 * device time at the moment of the call and maps the code to an event name. reportEntranceType
 * turns a numeric entry point into a source label and routes it through reportPhoneEvent as the
 * entrance event.
 */
package com.brirevan.account.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ChangePhoneBehavior {

    /**
     * Private, so the class is reached only through its static methods.
     */
    private ChangePhoneBehavior(){

    }
    //事件项
    private final static String MODULE_DETAIL = "teacher_edition";//模块
    private final static String INPUT_LOGIN_PASSWORD_EVENT = "teacher_edition_input_login_password";//输入登录密码
    /**
     * The only event name here without the teacher_edition_ prefix.
     */
    private final static String CHANGE_NUM_ENTRANCE_EVENT = "changenum_entrance_new";//修改号码入口
    /**
     * Source labels sent as the "type" value of the entrance event; reportEntranceType picks one
     * from its numeric type.
     */
    private final static String LOGIN_VIEW_SOURCE = "LOGIN_VIEW";//从登录页面进入的来源
    private final static String APPSETTING_SOURCE = "APPSETTING";//从设置进入的来源
    private final static String CLICK_LOGIN_PASSWORD_AUTH_EVENT = "teacher_edition_click_login_password_authentication";//点击登录密码验证
    private final static String CLICK_PHONE_AUTH_EVENT = "teacher_edition_click_phone_authentication";//点击手机验证
    private final static String CLICK_LOGIN_PASSWORD_NEXT_EVENT = "teacher_edition_click_login_password_next";//点击登录密码下一步
    private final static String CLICK_NEW_PHONE_NEXT_EVENT = "teacher_edition_click_new_phone_number_next";//点击新手机号下一步
    private final static String CLICK_CONFIRM_PHONE_CANCEL_EVENT = "teacher_edition_click_confirm_phone_cancel";//点击确认新号码取消
    private final static String CLICK_CONFIRM_PHONE_OK_EVENT = "teacher_edition_click_confirm_phone_ok";//点击确认新号码修改按钮
    private final static String CLICK_RECEIVE_CODE_FAIL_EVENT = "teacher_edition_click_receive_code_fail";//点击收不到验证码上报
    private final static String CLICK_SET_NEW_PASSWORD_NEXT_EVENT = "teacher_edition_click_set_new_password_next";//点击设置新密码下一步
    private final static String CLICK_OLD_PHONE_NEXT_EVENT = "teacher_edition_click_old_phone_number_next";//点击原号码下一步
    private final static String CHANGE_PHONE_SUCCESS_EVENT = "teacher_edition_change_phone_success";//修改手机号码成功

    //事件码
    public static final int ACTION_INPUT_LOGIN_PASSWORD = 1;
    /**
     * The codes are not consecutive, and any value not listed, including the skipped numbers,
     * reaches the default branch and reports nothing.
     */
    public static final int ACTION_CHANGE_NUM_ENTRANCE = 2;
    public static final int ACTION_CLICK_LOGIN_PASSWORD_AUTH = 3;
    public static final int ACTION_CLICK_PHONE_AUTH = 5;
    public static final int ACTION_CLICK_LOGIN_PASSWORD_NEXT = 6;
    public static final int ACTION_CLICK_NEW_PHONE_NEXT = 7;
    public static final int ACTION_CLICK_CONFIRM_PHONE_CANCEL = 8;
    public static final int ACTION_CLICK_CONFIRM_PHONE_OK = 9;
    public static final int ACTION_CLICK_RECEIVE_CODE_FAIL = 16;
    public static final int ACTION_CLICK_SET_NEW_PASSWORD_NEXT = 17;
    public static final int ACTION_CLICK_OLD_PHONE_NEXT = 19;//点击原号码下一步
    public static final int ACTION_CHANGE_PHONE_SUCCESS = 20; //修改手机号码成功

    /**
     * 修改手机号相关日志上传
     *
     * @param action 事件码
     */
    public static void reportPhoneEvent(Context context, int action, Object obj) {
        // The formatter and timestamp are created before the switch, so they are built even for an
        // unknown code. The millisecond-precision string is passed as the fourth argument of every
        // countEvent call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        String timeStr = format.format(new Date());
        switch (action) {
            case ACTION_INPUT_LOGIN_PASSWORD:
                BehaviorUtil.countEvent(context, INPUT_LOGIN_PASSWORD_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CHANGE_NUM_ENTRANCE:
                // Only the entrance event carries a map, and obj is read only here. Because
                // obj.toString() is called, obj must be non-null for this code.
                HashMap<String, String> map = new HashMap<>();
                map.put("type", obj.toString());
                // The debug line echoes the stored type, e.g. "action = 2 type = APPSETTING" for
                // an entry from settings.
                LogUtil.d("action = " + action+" type = "+map.get("type"));
                BehaviorUtil.countEvent(context, CHANGE_NUM_ENTRANCE_EVENT, MODULE_DETAIL,
                        timeStr, map);
                break;
            case ACTION_CLICK_LOGIN_PASSWORD_AUTH:
                BehaviorUtil.countEvent(context, CLICK_LOGIN_PASSWORD_AUTH_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_PHONE_AUTH:
                BehaviorUtil.countEvent(context, CLICK_PHONE_AUTH_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_LOGIN_PASSWORD_NEXT:
                BehaviorUtil.countEvent(context, CLICK_LOGIN_PASSWORD_NEXT_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_NEW_PHONE_NEXT:
                BehaviorUtil.countEvent(context, CLICK_NEW_PHONE_NEXT_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_CONFIRM_PHONE_CANCEL:
                BehaviorUtil.countEvent(context, CLICK_CONFIRM_PHONE_CANCEL_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_CONFIRM_PHONE_OK:
                BehaviorUtil.countEvent(context, CLICK_CONFIRM_PHONE_OK_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_RECEIVE_CODE_FAIL:
                BehaviorUtil.countEvent(context, CLICK_RECEIVE_CODE_FAIL_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_SET_NEW_PASSWORD_NEXT:
                BehaviorUtil.countEvent(context, CLICK_SET_NEW_PASSWORD_NEXT_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CLICK_OLD_PHONE_NEXT:
                BehaviorUtil.countEvent(context, CLICK_OLD_PHONE_NEXT_EVENT, MODULE_DETAIL,
                        timeStr, null);
                break;
            case ACTION_CHANGE_PHONE_SUCCESS:
                BehaviorUtil.countEvent(context, CHANGE_PHONE_SUCCESS_EVENT, MODULE_DETAIL, timeStr, null);
                break;
            default:
                break;
        }
    }

    /**
     * 日志上传修改手机号码功能入口来源
     *
     * @param type    手机号码入口类型，0是通过登录页面进入改号流程，1是通过设置进入
     * @param context
     */
    public static void reportEntranceType(int type, Context context) {
        // 1 means entry from the app settings and 0 means entry from the login page. For example,
        // type 1 sends the entrance event with type "APPSETTING". Any other value only logs a
        // warning and sends no event.
        if (type == 1) {
            //从设置进入
            ChangePhoneBehavior.reportPhoneEvent(context, ACTION_CHANGE_NUM_ENTRANCE, APPSETTING_SOURCE);
        } else if (type == 0) {
            //从登录页面进入
            ChangePhoneBehavior.reportPhoneEvent(context, ACTION_CHANGE_NUM_ENTRANCE, LOGIN_VIEW_SOURCE);
        } else {
            //不合法的类型值，打印警告日志
            LogUtil.w("changePhoneFunctionEntranceType() type is invalidate，type = " + type);
        }
    }
}
