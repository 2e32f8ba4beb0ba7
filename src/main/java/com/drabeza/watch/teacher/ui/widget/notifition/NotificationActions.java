/*
 * Collects the broadcast intent action strings used for the different kinds of notification, as
 * constants in the nested ActionNames interface, where fields are implicitly public, static and
 * final. Every value is distinct and ends with its constant's own name after a shared prefix, so
 * each kind can be told apart by its action alone.
 */
package com.drabeza.watch.teacher.ui.widget.notifition;

/**
 * The outer class has no members of its own; it only namespaces ActionNames.
 */
public class NotificationActions {

    /**
     * 消息通知Action常量定义
     */
    public interface ActionNames {
        /**
         * 消息中心的通知
         */
        String RECEIVE_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_RECEIVE_MSG";

        /**
         * 服务号通知
         */
        String SERVICE_NUMBER_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_SERVICE_NUMBER_MSG";

        /**
         * 假日守护
         */
        String HOLIDAY_GUARD = "com.brirevan.watch.ACTION_NOTIFICATION_HOLIDAY_GUARD";

        /**
         * 系统消息的通知
         */
        String OFFICIAL_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_OFFICIAL_MSG";
        /**
         * 我的反馈通知
         */
        String ABROAD_MY_FEED_BACK = "com.brirevan.watch.ACTION_NOTIFICATION_ABROAD_MY_FEED_BACK";

        /**
         * 拒绝执行策略
         */
        String REFUSE_STRA = "com.brirevan.watch.ACTION_NOTIFICATION_REFUSE_STRA";

        /**
         * 话费通知
         */
        String PHONE_BILL = "com.brirevan.watch.ACTION_NOTIFICATION_PHONE_BILL";

        /**
         * 添加亲友设备通知
         */
        String REMOTE_ADD = "com.brirevan.watch.ACTION_NOTIFICATION_REMOTE_ADD";

        String FUN_TRIAL = "com.brirevan.watch.ACTION_NOTIFICATION_FUN_TRIAL";

        /**
         *  定位状态通知
         */
        String MSG_LOCATION = "com.brirevan.watch.ACTION_NOTIFICATION_MSG_LOCATION";

        String MSG_RECORD = "com.brirevan.watch.ACTION_NOTIFICATION_MSG_RECORD";

        /**
         * 校园守护
         */
        String SCHOOL_GUARD = "com.brirevan.watch.ACTION_NOTIFICATION_SCHOOL_GUARD";

        /**
         * 学生当日作业完成情况
         */
        String DAILY_EXERCISE = "com.brirevan.watch.ACTION_NOTIFICATION_DAILY_EXERCISE";

        /**
         * 当日作业完成情况达标
         */
        String DAILY_EXERCISE_TARGET_COMPLETE = "com.brirevan.watch.ACTION_NOTIFICATION_DAILY_EXERCISE_TARGET_COMPLETE";
    }
}
