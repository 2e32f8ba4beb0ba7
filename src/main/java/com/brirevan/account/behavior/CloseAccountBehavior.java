/*
 * Turns a close-account action code and one caller string into a single BehaviorUtil.clickEvent
 * call: the switch picks the event name and the map key, then builds a map of one or two entries.
 * BehaviorUtil is called directly on the caller's thread, with no RxJava scheduler as in
 * AccountBehavior, so any cost of the report falls on that thread.
 */
package com.brirevan.account.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * Reports close-account clicks through BehaviorUtil.clickEvent. content is the only value from the
 * caller, and the map key it is stored under depends on the action.
 */
public class CloseAccountBehavior {

    /**
     * Passed as the module argument of every clickEvent call here; it holds the same string as the
     * module constants in the other reporters, so these events group with theirs.
     */
    private final static String MODULE_NAME = "teacher_edition";

    /**
     * Each event name is used by exactly one case below, so adding an event needs a new name here,
     * a new action code and a new case.
     */
    private final static String CLICK_CLOSE_ACCOUNT_EVENT = "teacher_edition_click_close_account";
    private final static String CLICK_CONFIRM_CONTINUED_EVENT = "teacher_edition_click_confirm_continued";
    private final static String CLICK_CLOSE_ACCOUNT_IDENTITY_EVENT = "teacher_edition_click_close_account_identity";
    private final static String CLICK_CLOSE_ACCOUNT_CONFIRM_EVENT = "teacher_edition_click_close_account_confirm";
    private final static String CLICK_CLOSE_ACCOUNT_IDENTITY_KNOW_EVENT = "teacher_edition_click_close_account_identity_know";
    private final static String CLICK_CLOSE_ACCOUNT_IDENTITY_LOGIN_PASSWORD_EVENT = "teacher_edition_click_close_account_identity_login_password";


    /**
     * These values overlap the codes in ChangePhoneBehavior and AccountBehavior, and the parameter
     * is a plain int, so another class's constant is accepted without complaint; for example
     * ChangePhoneBehavior.ACTION_CHANGE_NUM_ENTRANCE is 2 and would report
     * CLICK_CONFIRM_CONTINUED_EVENT here.
     */
    public static final int ACTION_CLOSE_ACCOUNT = 1;
    public static final int ACTION_CONFIRM_CONTINUED = 2;
    public static final int ACTION_CLOSE_ACCOUNT_IDENTITY = 3;
    public static final int ACTION_CLOSE_ACCOUNT_CONFIRM = 4;
    public static final int ACTION_CLOSE_ACCOUNT_IDENTITY_KNOW = 5;
    public static final int ACTION_CLOSE_ACCOUNT_IDENTITY_LOGIN_PASSWORD = 9;
    /**
     * 记录注销账号模块事件
     * @param action 记录注销账号模块事件
     */
    public static void reportCloseAccountClick(Context context, int action, String content) {
        // Codes 6–8 and any unlisted value report nothing.
        switch (action) {
            case ACTION_CLOSE_ACCOUNT:
                // 点击注销账号
                HashMap<String, String> mapCloseAccountEvent = new HashMap<>();
                // Each case builds its own map, so entries never carry over between events.
                // Actions 1 and 2 send content under "open_type".
                mapCloseAccountEvent.put("open_type", content);
                // content is stored as given, and HashMap accepts null values, so a null content
                // becomes a null "open_type" entry instead of failing here.
                BehaviorUtil.clickEvent(context, CLICK_CLOSE_ACCOUNT_EVENT,
                        MODULE_NAME, mapCloseAccountEvent);
                break;
            case ACTION_CONFIRM_CONTINUED:
                // 确认继续注销账号
                HashMap<String, String> mapConfirmContinuedEvent = new HashMap<>();
                mapConfirmContinuedEvent.put("open_type", content);
                BehaviorUtil.clickEvent(context, CLICK_CONFIRM_CONTINUED_EVENT,
                        MODULE_NAME, mapConfirmContinuedEvent);
                break;
            case ACTION_CLOSE_ACCOUNT_IDENTITY:
                // 点击身份认证
                HashMap<String, String> mapCloseAccountIdentityEvent = new HashMap<>();
                // Actions 3, 4 and 5 send content under "click".
                mapCloseAccountIdentityEvent.put("click", content);

                // Actions 3, 4 and 5 put content under the same key, so only the event name tells
                // these three clicks apart in the report.
                BehaviorUtil.clickEvent(context, CLICK_CLOSE_ACCOUNT_IDENTITY_EVENT,
                        MODULE_NAME, mapCloseAccountIdentityEvent);
                break;
            case ACTION_CLOSE_ACCOUNT_CONFIRM:
                // 点击确认注销账号
                HashMap<String, String> mapCloseAccountConfirmEvent = new HashMap<>();
                mapCloseAccountConfirmEvent.put("click", content);
                BehaviorUtil.clickEvent(context, CLICK_CLOSE_ACCOUNT_CONFIRM_EVENT,
                        MODULE_NAME, mapCloseAccountConfirmEvent);
                break;
            case ACTION_CLOSE_ACCOUNT_IDENTITY_KNOW:
                // 点击身份信息，我知道了
                HashMap<String, String> mapCloseAccountIdentityKnowEvent = new HashMap<>();
                mapCloseAccountIdentityKnowEvent.put("click", content);
                BehaviorUtil.clickEvent(context, CLICK_CLOSE_ACCOUNT_IDENTITY_KNOW_EVENT,
                        MODULE_NAME, mapCloseAccountIdentityKnowEvent);
                break;
            case ACTION_CLOSE_ACCOUNT_IDENTITY_LOGIN_PASSWORD:
                // 点击身份认证中的校验登录密码
                HashMap<String, String> mapCloseAccountIdentityLoginPasswordEvent = new HashMap<>();
                // Here "click" is always "1" and content moves to "result", so this event always
                // carries both entries.
                mapCloseAccountIdentityLoginPasswordEvent.put("click", String.valueOf(1));
                // For example, content "0" yields the map {"click":"1","result":"0"}.
                mapCloseAccountIdentityLoginPasswordEvent.put("result", content);
                BehaviorUtil.clickEvent(context, CLICK_CLOSE_ACCOUNT_IDENTITY_LOGIN_PASSWORD_EVENT,
                        MODULE_NAME, mapCloseAccountIdentityLoginPasswordEvent);
                break;

        }
    }

}
