/*
 * String constants that name settings-screen actions, toggles and one page, with no logic of their
 * own. Callers compare or send the raw values, so editing a value changes what every user of that
 * constant sends or matches.
 */
package com.brirevan.appsetting.behavior;

/**
 * Every member is a compile-time String constant, which Java inlines into the classes that
 * reference it, so classes using a changed value must be recompiled to pick it up.
 */
public class SettingKeys {

    /** 消息提醒*/
    public static final String MSG_NOTIFICATION_BTN = "msg_notification_btn";

    public static final String UPDATE_PASSWORD_BTN = "update_password_btn";

    public static final String CHANGE_PHONE_BTN = "change_phone_btn";

    /** 清理手机缓存数据*/
    public static final String CLEAR_CACHE_BTN = "clear_cache_btn";

    /** 检测更新*/
    public static final String UPDATE_APP_VERSION_BTN = "update_app_version_btn";

    public static final String ABOUT_BTN = "about_btn";

    /** 退出登录*/
    public static final String LOGOUT_BTN = "logout_btn";

    /** 关闭掉清理手机缓存提示框*/
    public static final String CANCEL_CLEAR_CACHE_BTN = "cancel_clear_cache_btn";

    /** 确认清理手机缓存数据*/
    public static final String OK_CLEAR_CACHE_BTN = "ok_clear_cache_btn";

    public static final String MOBILE_SHAKE = "mobile_shake";

    public static final String MOBILE_RING = "mobile_ring";

    public static final String WIFI_AUTO_UPDATE_BTN = "wifi_auto_update_btn";

    /** 使用服务协议*/
    public static final String USER_SERVICE_AGREEMENT_BTN = "user_service_agreement_btn";

    /** 隐私政策*/
    public static final String SET_PRIVACY_POLICY_BTN = "set_privacy_policy";

    public static final String SHARE_TO_FRIEND_BTN = "share_to_friend_btn";

    /** 点击确认退出登录按钮*/
    public static final String CONFIRM_LOGOUT = "confirm_logout";

    /** 点击取消退出登录按钮*/
    public static final String CANCEL_LOGOUT = "cancel_logout";

    /** 关于页面<AboutActivity>*/
    public static final String ABOUT_ACTIVITY = "AboutActivity";

}
