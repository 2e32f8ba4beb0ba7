/*
 * Turns integer action codes from the account screens into named analytics events sent through
 * BehaviorUtil. Each of the three record methods wraps the code in a one-item Observable, moves
 * delivery to an IO-scheduler thread and switches on the code to pick an event name. Every event
 * is sent under the same module text. The action codes are split between the methods: login and
 * random-code actions go to recordLoginEvent, registration and privacy-prompt actions go to
 * recordRegisterEvent, and the two password-recovery actions go to recordPasswordResetEvent. A
 * code passed to the wrong method reports nothing.
 */
package com.brirevan.account.behavior;

import android.content.Context;

import androidx.annotation.Nullable;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.http.business.BaseSubscriber;
import com.brirevan.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AccountBehavior {

    /**
     * MODULE_NAME is used only for the illegal-use count event, and every click event carries
     * MODULE_DETAIL instead; the two constants hold the same text.
     */
    private final static String MODULE_NAME = "teacher_edition";
    private final static String MODULE_DETAIL = "teacher_edition";
    /**
     * Map key shared by the registration popup event and the password-reset finish event; the
     * other parameters in this class use literal keys such as "code" and "channel".
     */
    private final static String TYPE = "type";
/** 登录事件 begin **/
    private final static String CODE_NEXT_EVENT = "teacher_edition_code_next";  // 验证码点击下一步
    private final static String CODE_NOT_RECEIVED_EVENT = "teacher_edition_code_notreceived";  // 收不到验证码
    private final static String PASSWORD_INPUT_EVENT = "teacher_edition_password_inputbox";  // 密码输入框
    private final static String PASSWORD_OK_EVENT = "teacher_edition_password_ok";
    private final static String PASSWORD_POPUP_EVENT = "teacher_edition_password_popup";
    private final static String FORGET_PASSWORD_EVENT = "teacher_edition_forgetpassword";  // 忘记密码按钮
    private final static String SIGNUP_EVENT = "teacher_edition_signup";  // 新用户注册
    private final static String COMMIT_CLICK_EVENT = "teacher_edition_commit";  // 登录提交
    private final static String KEY_PASSWORD_EVENT = "teacher_edition_key_password";  // 点击密码输入框
    private final static String KEY_USERNAME_EVENT = "teacher_edition_key_username";  // 点击账号输入框
/** 登录事件 end **/

    private final static String ILLEGALITY_EVENT = "teacher_edition_illegality";  // 非法使用
/**  事件码 begin **/
    public static final int ACTION_COMMIT = 1;
    /**
     * Each code constant below is distinct, and every one is handled by exactly one of the three
     * record methods, so adding a code means adding a case to the right method.
     */
    public static final int ACTION_RAND = 2;
    public static final int ACTION_KEY_TEL = 3;
    public static final int ACTION_PHONE_INPUT = 4;
    public static final int ACTION_COUNTRY = 5;
    public static final int ACTION_REGISTER_NEXT = 6;
    public static final int ACTION_SERVICE_AGREEMENT = 7;
    public static final int ACTION_CODE_INPUT = 8; //注册页面验证码输入
    public static final int ACTION_CODE_NEXT = 9; //注册页面点击下一步
    public static final int ACTION_CODE_NOT_RECEIVED = 10; //注册页面点击收不到验证码
    public static final int ACTION_PASSWORD_INPUT = 11; //点击注册密码输入框
    public static final int ACTION_PASSWORD_OK = 12; //点击注册完成按钮
    public static final int ACTION_PASSWORD_POPUP = 13; //点击收不到验证码对应的弹窗
    public static final int ACTION_FORGET_PASSWORD = 16;
    public static final int ACTION_SIGNUP = 17;
    public static final int ACTION_LOGIN_COMMIT = 18;
    public static final int ACTION_KEY_PASSWORD = 19;
    public static final int ACTION_KEY_USERNAME = 20;
    public static final int ACTION_ILLEGALITY = 21;
    public static final int ACTION_NUMBER_NEXTSTEP = 0x30;
    public static final int ACTION_RAND_ALT = 0x31;
    public static final int ACTION_NEXTSTEP = 0x32;
    public static final int ACTION_KEY_END = 0x40;
    public static final int ACTION_PWD_CLICK_NEXT = 0x42;  //找回登录密码页面点击下一步
    public static final int ACTION_PWD_RESET_FINISH = 0x48;  //恢复登录密码页面点完成
    public static final int ACTION_PRIVACY_POLICY = 0x49;  //弹窗提示是否同意隐私协议
/**  事件码 end **/

    private final static String SERVER_TIME_KEY = "server_time";
    /**
     * Key for the device timestamp attached to the illegal-use event, paired with SERVER_TIME_KEY
     * just above.
     */
    private final static String LOCAL_TIME_KEY = "local_time";


    private final static String NUMBER_NEXTSTEP_EVENT = "teacher_edition_number_nextstep";  // 账号下一步
    private final static String RAND_CLICK_EVENT = "teacher_edition_rand";  // 生成随机码
    private final static String NEXTSTEP_EVENT = "teacher_edition_nextstep";  // 随机码下一步
    private final static String KEY_END_EVENT = "teacher_edition_key_end";
    private final static String PWD_CLICK_NEXT_EVENT = "teacher_edition_pwd_click_next";  // 找回登录密码页面点击下一步
    private final static String PWD_RESET_FINISH_EVENT = "teacher_edition_pwd_reset_pwd_finish";  // 恢复登录密码页面点完成
    private final static String PRIVACY_POLICY_EVENT = "teacher_edition_privacy_policy";  // 弹窗提示是否同意隐私协议

    /** 注册相关上报项 开始 **/
    private final static String COMMIT_EVENT = "teacher_edition_commit";
    private final static String RAND_EVENT = "teacher_edition_rand";  // 点击生成按钮
    private final static String KEY_TEL_EVENT = "teacher_edition_key_tel";
    private final static String PHONE_INPUT_EVENT = "teacher_edition_phone_inputbox";  // 注册页面手机号码输入
    private final static String COUNTRY_EVENT = "teacher_edition_country";  // 点击选择国家
    private final static String REGISTER_NEXT_EVENT = "teacher_edition_register_next";  // 注册页面点击下一步
    private final static String SERVICE_AGREEMENT_EVENT = "teacher_edition_service_agreement";  // 点击协议
    private final static String CODE_INPUT_EVENT = "teacher_edition_code_inputbox";  // 注册页面验证码输入
    /** 注册相关上报项 结束 **/


    /**
     * 记录登录相关事件码
     * @param context context
     * @param action 登录相关事件码
     */
    public static void recordLoginEvent(final Context context, final int action) {
        // Observable.just emits the code once and then completes. observeOn(Schedulers.io())
        // delivers that emission on an IO worker thread, so BehaviorUtil and the logging run off
        // the caller's thread and this method returns without waiting for the report.
        Observable.just(action)
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer eventCode) {
                        // Logs the thread name, which shows whether the switch really runs on the
                        // IO scheduler.
                        LogUtil.d("LoginBeh", "action : " + eventCode + " Thread:" + Thread.currentThread().getName());
                        // Unlisted codes, including every registration and password-reset code,
                        // fall to the default branch and send nothing.
                        switch (eventCode) {
                            case ACTION_RAND: // 生成随机码
                                // Click events here pass a null parameter map; only the
                                // illegal-use case attaches extra data.
                                BehaviorUtil.clickEvent(context, RAND_CLICK_EVENT, MODULE_DETAIL,null);
                                break;
                            // ACTION_COMMIT and ACTION_LOGIN_COMMIT fall through to one report, so
                            // both send the same commit event.
                            case ACTION_COMMIT:
                            case ACTION_LOGIN_COMMIT:
                                BehaviorUtil.clickEvent(context, COMMIT_CLICK_EVENT, MODULE_DETAIL, null);
                                break;
                            case ACTION_FORGET_PASSWORD: // 点击忘记密码
                                BehaviorUtil.clickEvent(context, FORGET_PASSWORD_EVENT, MODULE_DETAIL,null);
                                break;
                            case ACTION_KEY_TEL:
                                BehaviorUtil.clickEvent(context, KEY_TEL_EVENT, MODULE_DETAIL, null);
                                break;
                            case ACTION_KEY_USERNAME:
                                BehaviorUtil.clickEvent(context, KEY_USERNAME_EVENT, MODULE_DETAIL,null);
                                break;
                            case ACTION_NUMBER_NEXTSTEP:
                                BehaviorUtil.clickEvent(context, NUMBER_NEXTSTEP_EVENT, MODULE_DETAIL,null);
                                break;
                            case ACTION_NEXTSTEP:
                                BehaviorUtil.clickEvent(context, NEXTSTEP_EVENT, MODULE_DETAIL,null);
                                break;
                            case ACTION_KEY_END:
                                BehaviorUtil.clickEvent(context, KEY_END_EVENT, MODULE_DETAIL,null);
                                break;
                            case ACTION_SIGNUP: // 点击注册新用户
                                BehaviorUtil.clickEvent(context, SIGNUP_EVENT, MODULE_DETAIL,null);
                                break;
                            case ACTION_KEY_PASSWORD:
                                BehaviorUtil.clickEvent(context, KEY_PASSWORD_EVENT, MODULE_DETAIL,null);
                                break;
                            // RAND_EVENT holds the same text as RAND_CLICK_EVENT, so ACTION_RAND
                            // and ACTION_RAND_ALT produce identically named events.
                            case ACTION_RAND_ALT:
                                BehaviorUtil.clickEvent(context, RAND_EVENT, MODULE_DETAIL,null);
                                break;
                            case ACTION_ILLEGALITY: // 非法使用
                                // A new formatter is built on each call, so no SimpleDateFormat
                                // instance, a class that is not thread-safe, is shared between IO
                                // threads. The pattern keeps millisecond precision, and Locale.US
                                // fixes the digits used.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                                String localTime = format.format(new Date()); // 客户端时间
                                // Server time comes from SystemDateUtil and is formatted with the
                                // same pattern as the device clock, so the two strings line up
                                // field by field and show the offset between the clocks.
                                Date serverTimeDate = SystemDateUtil.getCurrentDate();
                                String serverTime = format.format(serverTimeDate); // 服务器时间
                                // Initial capacity 2 fits the two timestamp entries that are put
                                // in next.
                                HashMap<String, String> map = new HashMap<String, String>(2);
                                map.put(SERVER_TIME_KEY, serverTime);
                                map.put(LOCAL_TIME_KEY, localTime);
                                // Sent as a count event under MODULE_NAME rather than as a click
                                // event, with a null fourth argument and both timestamps in the
                                // map.
                                BehaviorUtil.countEvent(context, ILLEGALITY_EVENT,
                                        MODULE_NAME, null, map);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are passed unchanged to BaseSubscriber's own handling.
                        super.onError(e);
                    }
                });
    }


    /**
     * 记录注册相关事件码
     *
     * @param context        context
     * @param action         注册相关事件码
     * @param changeNumberId 密码弹窗事件上报的type
     */
    public static void recordRegisterEvent(final Context context, final int action, @Nullable final String changeNumberId) {
        // Same one-shot IO-thread pattern as recordLoginEvent; changeNumberId is read only for
        // ACTION_PASSWORD_POPUP.
        Observable.just(action)
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer actionInt) {
                        // A fresh map is made for every emission and passed even when empty, so
                        // unlike the login click events these never send a null map.
                        HashMap<String, String> map = new HashMap<>();
                        LogUtil.d("registerEvent","action : " + actionInt + " Thread:" + Thread.currentThread().getName());
                        // There is no default branch: codes outside this list, such as login
                        // codes, send nothing.
                        switch (actionInt) {
                            case ACTION_PASSWORD_INPUT:
                                BehaviorUtil.clickEvent(context, PASSWORD_INPUT_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_PHONE_INPUT:
                                BehaviorUtil.clickEvent(context, PHONE_INPUT_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_COUNTRY:
                                BehaviorUtil.clickEvent(context, COUNTRY_EVENT, MODULE_DETAIL, map);
                                break;
                            case ACTION_REGISTER_NEXT:
                                BehaviorUtil.clickEvent(context, REGISTER_NEXT_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_SERVICE_AGREEMENT:
                                BehaviorUtil.clickEvent(context, SERVICE_AGREEMENT_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_CODE_INPUT:
                                BehaviorUtil.clickEvent(context, CODE_INPUT_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_CODE_NEXT:
                                BehaviorUtil.clickEvent(context, CODE_NEXT_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_CODE_NOT_RECEIVED:
                                BehaviorUtil.clickEvent(context, CODE_NOT_RECEIVED_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_PASSWORD_OK:
                                BehaviorUtil.clickEvent(context, PASSWORD_OK_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_PASSWORD_POPUP:
                                // changeNumberId may be null, and HashMap accepts a null value, so
                                // the entry is stored with it as given.
                                map.put(TYPE, changeNumberId);
                                BehaviorUtil.clickEvent(context, PASSWORD_POPUP_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_PRIVACY_POLICY:  // 弹窗提示是否同意隐私协议
                                // The privacy prompt always reports channel "0".
                                map.put("channel", "0");
                                BehaviorUtil.clickEvent(context, PRIVACY_POLICY_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                });
    }


    /**
     * 记录忘记密码事件
     */
    public static void recordPasswordResetEvent(final Context context, final int action, final int status) {
        // Same IO-thread dispatch as the other two methods. status is converted to its decimal
        // string and stored under a key that depends on the action.
        Observable.just(action)
                .observeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer actionInt) {
                        HashMap<String, String> map = new HashMap<>();
                        // Only the two password-recovery codes are handled; any other code leaves
                        // the map unused and sends nothing.
                        switch (actionInt) {
                            case ACTION_PWD_CLICK_NEXT:
                                // Click-next stores status under "code"; for example, status 1 is
                                // stored as "1".
                                map.put("code", String.valueOf(status));
                                BehaviorUtil.clickEvent(context, PWD_CLICK_NEXT_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                            case ACTION_PWD_RESET_FINISH:
                                // Reset-finish stores the same kind of value under TYPE ("type")
                                // instead of "code".
                                map.put(TYPE, String.valueOf(status));
                                BehaviorUtil.clickEvent(context, PWD_RESET_FINISH_EVENT,
                                        MODULE_DETAIL, map);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}
