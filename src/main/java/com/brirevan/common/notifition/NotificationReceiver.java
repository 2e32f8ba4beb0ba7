/*
 * Collects the broadcast action strings used by the notification module, grouped in a nested
 * interface so their fields are implicitly public, static and final.
 */
package com.brirevan.common.notifition;

/**
 * 通知模块接收的Action
 * 
 */
public class NotificationReceiver {
    
    /**
     * Each field is a compile-time constant string, so classes using it hold a copy of the value
     * and must be recompiled when it changes.
     */
    public interface Action {
        
        /**
         * Intent actions match by exact string, so a changed value no longer matches intents built
         * or filtered with the old one.
         */
        String FUN_TRIAL = "com.brirevan.watch.ACTION_NOTIFICATION_FUN_TRIAL";
        
        String PHONE_BILL = "com.brirevan.watch.ACTION_NOTIFICATION_PHONE_BILL";
        
        String REMOTE_ADD = "com.brirevan.watch.ACTION_NOTIFICATION_REMOTE_ADD";
        
        String REFUSE_STRA = "com.brirevan.watch.ACTION_NOTIFICATION_REFUSE_STRA";
        
        String RECEIVE_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_RECEIVE_MSG";
        
        String ABROAD_MY_FEED_BACK = "com.brirevan.watch.ACTION_NOTIFICATION_ABROAD_MY_FEED_BACK";

        String MSG_RECORD = "com.brirevan.watch.ACTION_NOTIFICATION_MSG_RECORD";

        String MSG_LOCATION = "com.brirevan.watch.ACTION_NOTIFICATION_MSG_LOCATION";

        String HOLIDAY_GUARD = "com.brirevan.watch.ACTION_NOTIFICATION_HOLIDAY_GUARD";
        
        String SCHOOL_GUARD = "com.brirevan.watch.ACTION_NOTIFICATION_SCHOOL_GUARD";

        String OFFICIAL_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_OFFICIAL_MSG";

        String SERVICE_NUMBER_MSG = "com.brirevan.watch.ACTION_NOTIFICATION_SERVICE_NUMBER_MSG";

        /**
         * 每日运动
         */
        String DAILY_EXERCISE = "com.brirevan.watch.ACTION_NOTIFICATION_DAILY_EXERCISE";

        /**
         * 每日运动目标
         */
        String DAILY_EXERCISE_TARGET_COMPLETE = "com.brirevan.watch.ACTION_NOTIFICATION_DAILY_EXERCISE_TARGET_COMPLETE";

        String RUNNING_NOTIFICATION_ACTION = "com.brirevan.teacher.RUNNING_NOTIFICATION_ACTION";
    }
}
