/*
 * Integer codes for the kinds of push messages. Each is a public static final int, so the compiler
 * copies its value into every class that reads it, and a changed value takes effect only after
 * those classes are rebuilt. All values here are distinct, which matters because a switch with two
 * equal case constants does not compile. Codes are neither contiguous nor sorted, though related
 * features often share a numeric block.
 */
package com.brirevan.common.push;

/**
 * 推送类型(通知、历史消息、透传)
 */
public class PushType {

    /** 位置提醒 */
    public static final int MODE_POSITION_POINT = 1;

    /** 群聊 */
    public static final int MODE_GROUP_CHAT = 4;

    /**
     * Single chat uses 3, between position point at 1 and group chat at 4, although it is declared
     * after group chat; declaration order has no effect on the values.
     */
    public static final int MODE_SINGLE_CHAT = 3;

    /** 手表联系人变更通知 */
    public static final int MODE_WATCH_CONTACT_UPDATE = 5;

    /** 申请结果消息 */
    public static final int MODE_APPLY_BACK = 15;

    /** 电量提醒 */
    public static final int MODE_POWER_BACK = 27;

    /** 宝贝信息 */
    public static final int MODE_BABY_INFO = 30;

    /** 手表未绑定 */
    public static final int MODE_UNBINDED = 34;

    /** 手表绑定同步数据 */
    public static final int MODE_BIND_SYNC_DATA = 35;

    /** 手表更改了手机号 */
    public static final int MODE_CHANGE_NUMBER = 36;

    public static final int MODE_MESSAGE = 38;

    /** 朋友 */
    public static final int MODE_FRIEND = 40;

    /** 离线透传 */
    public static final int MODE_OFFLINE = 43;

    /** 手表基础信息推送 */
    public static final int MODE_BABY_BASIC = 47;

    /** 功能提示 */
    public static final int MODE_FUNCTION_TIP = 49;

    /** 积分变更通知 */
    public static final int MODE_INTEGRAL_CHANGE = 52;

    /** 佩戴记录 */
    public static final int MODE_WEAR_RECORD = 53;

    /** 接收手表信息 */
    public static final int MODE_RECEIVE_WATCH_MSG = 105;

    /**
     * Codes 104, 105 and 106 are adjacent but declared out of numeric order, with 104 placed after
     * this one.
     */
    public static final int MODE_VOICE_MODE = 106;

    /** 手表属性值变化推送 */
    public static final int MODE_WATCH_ATTRIBUTE = 104;

    /** 定位运动状态 */
    public static final int MODE_LOCATION_MOTIONSTATE = 93;

    /** 校园守护 */
    public static final int MODE_SCHOOL_GUARD = 28;

    /** 节假日守护记录 */
    public static final int MODE_HOLIDAY_GUARD_RECORD = 95;

    /** 节假日守护更新 */
    public static final int MODE_HOLIDAY_GUARD_UPDATE = 97;

    /** 校园守护开关 */
    public static final int MODE_SCHOOL_GUARD_SWITCH = 94;

    /** 校园守护提醒 */
    public static final int MODE_SCHOOL_GUARD_WARN = 48;

    /** 服务号 */
    public static final int MODE_SERVICE_NUMBER = 666;

    public static final int MODE_CONTACT_SORT = 270;   // 联系人顺序调整消息


    /** 申请信息 */
    public static final int MODE_APPLY_INFO = 14;

    /** 发现页面红点 */
    public static final int FIND_PAGE_RED_DOT = 13;// 消息类型，发现页面红点

    /** 解散家庭 */
    public static final int MODE_DISSOLVE_FAMILY = 20;

    /** 管理员切换 */
    public static final int MODE_EXCHANGE_ADMIN = 21;

    /** 电话留言 */
    public static final int MODE_TELINQUIRY_MESSAGEBACK = 24;

    /** 拒接来电 */
    public static final int MODE_REFUSE_CALL_SHORT = 201;

    /** 拒接普通联系人 */
    public static final int MODE_REFUSE_CALL_NORMAL = 46;

    /** 群成员退出 */
    public static final int GROUP_MEMBER_QUIT = 20007;

    /** 上课模式 */
    public static final int MODE_CLASS_MODE = 60;


    /** 手表在线状态 */
    public static final int WATCH_ONLINE_STATE = 1000;

    /** 新增联系人和亲情号 */
    public static final int MODE_ADD_BIND_CONTACT = 20010;

    /** 删除联系人和亲情号 */
    public static final int MODE_DEL_BIND_CONTACT = 20011;

    /** 批量添加联系人与亲情号 */
    public static final int MODE_BATCH_IMPORT_CONTACT = 140;

    public static final int ABROAD_ISSUE_FEED_BACK = 393;  // 海外问题反馈

    /** 实时功能禁用 */
    public static final int REALTIME_FORBIDDEN = 280;


    /**远程添加亲情号请求通知 */
    public static final int MODE_REMOTE_ADD_RECEIVE_APPLY = 88;


    /**远程添加亲情号同意通知 */
    public static final int MODE_REMOTE_ADD_AGREE_APPLY = 89;

    /**远程添加亲情号拒绝通知 */
    public static final int MODE_REMOTE_ADD_REFUSE_APPLY = 90;


    /** 主动触发日志上传 */
    public static final int NOTIFY_UPLOAD_LOG = 310;


    public static final int STEAM_OVER = 421;

    public static final int APP_MANAGER_TOADY_USE = 30505;  // 应用管理当日使用

    public static final int DOWNLOAD_DIAL_STATUS = 407;  // 表盘下载状态

    public static final int DELETE_PHOTO_DIAL = 406;  // 删除照片表盘

    /**
     * Consecutive codes 150 and 151 belong together; the second has no description of its own.
     */
    public static final int CHAT_MERGER_MERGER = 150;  // 合并
    public static final int CHAT_MERGER_REMOVE = 151;

    public static final int FRIEND_MODIFY_HIS_HEAD = 160;     // 好友修改头像
    public static final int FRIEND_MODIFY_HIS_NAME = 161;     // 好友修改名称
    public static final int WATCH_SPACE_FULL = 132;   // 手表存储空间已满


    /**
     * Location track reporting uses 500 and navigation uses 503; 501 and 502 are not used in this
     * class.
     */
    public static final int LOCATION_TRACK_UPADATE = 500;  // 定位轨迹上报开关状态变更通知
    public static final int NAVIGATION_STATE_UPDATE = 503;  // 导航状态变更

    public static final int LIFE_PLAN_CHANGE = 98;   // 计划变更
    public static final int WATCH_DATA_MIGRATION = 182;  // 手表数据迁移
    public static final int WATCH_ELECTRIC_USE_TIME = 181;  // 手表剩余电池可用时间

    public static final int NEW_WATCH_WIFI_AROUND_LISTS = 395;  // 手表周边wifi列表
    public static final int NEW_WATCH_WIFI_LIST_CHANGE = 290;  // wifi列表变更
    public static final int TIMED_REMINDER_CHANGE = 392;  // 定时提醒变更

    public static final int OPERATION_ACTIVITY = 236;  // 运营活动


    public static final int THIRD_APP_MODULE_SWITCH_CHANGGE = 480;  // 第三方应用模块开关变更

    /**
     * Video-call codes occupy 470 to 478: 470 passive call, 471 its response, 472 call reminder,
     * 473 passive hang-up, 474 call end, 476 interaction and 478 camera switch, leaving 475 and
     * 477 unused here.
     */
    public static final int VIDEO_CHAT_CHANGE_CAMERA = 478;  // 切换摄像头通知
    public static final int VIDEO_CHAT_CALLS_WARM = 472;  // 视频通话提醒
    public static final int VIDEO_CHAT_INTERACT = 476;  // 视频通话互动通知

    public static final int VIDEO_CHAT_FINISH = 474;  // 视频通话结束通知
    public static final int VIDEO_CHAT_PASSIVE_CALLS_HANGUP = 473;  // 被动通话挂断通知
    public static final int VIDEO_CHAT_PASSIVE_CALLS = 470;  // 被动通话呼叫通知
    public static final int VIDEO_CHAT_PASSIVE_CALLS_RESPONSE = 471;  // 被动通话呼叫响应


    public static final int FIRST_BIND_SUCCESS_TIP = 490;  // 首次绑定成功提示


    /**
     * Traffic codes form the 464 to 469 block, with 465 and 466 unused in this class.
     */
    public static final int FLOW_HELP_DATA_CHANGE = 467;  // 流量助手数据变更
    public static final int FLOW_OUT_SWITCH_CHANGE = 464;  // 流量超标开关变更
    public static final int FLOW_HELP_WATCH_REPORT = 469;  // 流量助手手表上报
    public static final int FLOW_NOTIFY = 468;  // 流量提醒

    public static final int MODE_FEEDBACK_RESPONSE = 1111;  // 反馈的相应信息

    public static final int MODE_VERSION_COMPATIBLE = 114;  // 版本兼容

    /**
     * Daily exercise uses 111, 112 and 113, declared here from highest to lowest.
     */
    public static final int MODE_DAILY_EXERCISE_TARGET_COMPLETE = 113;  // 每日运动目标达成

    public static final int MODE_DAILY_EXERCISE_DATA_CHANGE = 111;  // 每日运动步数变化

    public static final int MODE_DAILY_EXERCISE_TARGET_CHANGE = 112;    // 运动目标变化

    /**
     * 619385 lies far above every other code in this class, so handling that assumes a small bound
     * on these values does not hold.
     */
    public static final int UPDATE_GRAY_CODE = 619385;  // 灰度升级
    public static final int TALENT_ACCOUNT_OLD_CARD_INSERT_INTO_NEW_WATCH = 402;  // 旧卡插入新手表

    /**
     * Consecutive codes 350 and 351; the realtime forbidding code is the separate value 280.
     */
    public static final int FUNCTION_FORBID = 350;   // 功能禁用
    public static final int WATCH_SHOUTDOWN_STATE = 351;   // 手表关机

    public static final int MODE_WATCH_VERSION_FAIL_CHECK_WIFI = 399;  // 手表版本升级失败，检查wifi

    public static final int MODE_APP_MALL = 116;  // 应用商城
    public static final int FUNCTION_TRIAL = 400;  // 功能体验

    /**
     * Daily guard pairs switch 541 with record update 542, unlike the school and holiday guard
     * codes, which are spread across 28, 48, 94, 95 and 97.
     */
    public static final int DAILY_GUARD_RECORD_UPDATE = 542;  // 日常守护记录更新

    public static final int DAILY_GUARD_SWITCH = 541;  // 日常守护开关变更

    public static final int DELETE_YELLOW_INFORMATION = 450;  // 删除黄色提醒

    public static final int WIFI_GUARD_STRONGEST_WIFI = 533;  // wifi守护最强wifi

    public static final int HABIT_DEVELOP_BABY_ACTION = 530;  // 习惯养成宝贝动作

    /**
     * The class keeps no list or count of its constants, so a new code only needs a value unused
     * by the others.
     */
    public static final int MODE_OUTDOOR_DATA = 451;  // 户外运动数据
}
