/*
 * Turns a class name string into an Intent for one of the app's own activities. getActivityIntent
 * strips any package prefix and then matches the simple name in a fixed switch. Only
 * WelcomeActivity, HomepageActivity and XtcHomeActivity resolve, and the last two both open
 * XtcHomeActivity. Every other name, and a null or empty one, returns null.
 */
package com.drabeza.watch.teacher.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabeza.watch.teacher.ui.activity.WelcomeActivity;
import com.drabeza.watch.teacher.ui.activity.XtcHomeActivity;
import com.brirevan.log.LogUtil;

public class ActivityMappingUtil {

    private static final String TAG = "ActivityMappingUtil";

    private static final String REPORT_LOCATE_ACTIVITY = "ReportLocateActivity";

    private static final String WEAR_MAIN_ACTIVITY = "WearMainActivity";

    private static final String WATCH_SET_CLASS_DISABLE_TIME_ACTIVITY = "WatchSetClassDisableTimeActivity";

    private static final String XTC_HOME_ACTIVITY = "XtcHomeActivity";

    private static final String UPDATE_INFO_ACTIVITY = "UpdateInfoActivity";

    private static final String HOMEPAGE_ACTIVITY = "HomepageActivity";

    private static final String CLASS_MODE_ACTIVITY = "ClassModeActivity";

    private static final String TIMED_REMINDER_MAIN_ACTIVITY = "TimedReminderMainActivity";

    private static final String COMMON_ADDRESS_ACTIVITY = "CommonAddressActivity";

    private static final String MATCH_CONTACT_ACTIVITY = "MatchContactActivity";

    private static final String APP_SETTING_ACTIVITY = "AppSettingActivity";

    private static final String CHAT_ACTIVITY = "ChatActivity";

    private static final String CONTACT_NEW_ACTIVITY = "ContactNewActivity";

    private static final String COMMON_TITLE_ACTIVITY = "CommonTitleActivity";

    private static final String WELCOME_ACTIVITY = "WelcomeActivity";

    private static final String WATER_REMIND_ACTIVITY = "WaterRemindActivity";

    private static final String WATCH_WI_FI_ACTIVITY = "WatchWiFiActivity";

    private static final String DAILY_EXERCISE_ACTIVITY = "DailyExerciseActivity";

    private static final String WEEK_REPEAT_ACTIVITY = "WeekRepeatActivity";

    private static final String WATCH_VERSION_ACTIVITY = "WatchVersionActivity";

    private static final String UNBIND_ACTIVITY = "UnbindActivity";

    private static final String BABY_INFO_ACTIVITY = "BabyInfoActivity";

    private static final String HOLIDAY_GUARD_MAIN_ACTIVITY = "HolidayGuardMainActivity";

    private static final String WATCH_SET_ON_OFF_TIME_ACTIVITY = "WatchSetOnOffTimeActivity";

    private static final String REFUSE_STRA_ACTIVITY = "RefuseStraActivity";


    /**
     * Callers must handle null. The Intent carries only the context and the target class, with no
     * flags or extras, so starting it from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK
     * added by the caller.
     */
    public static Intent getActivityIntent(Context context, String fullClassName){
        if(TextUtils.isEmpty(fullClassName)){
            return null;
        }
        // Matching uses the simple name only, so "a.b.WelcomeActivity" and plain "WelcomeActivity"
        // give the same result, whatever the package.
        String simpleName = simpleNameOf(fullClassName);
        LogUtil.d(TAG, "纯类名 = " + simpleName);
        Class clazz = null;
        // A string switch compares with equals and is case-sensitive, so "welcomeactivity" falls
        // through to default.
        switch (simpleName) {
            case WELCOME_ACTIVITY:
                clazz = WelcomeActivity.class;
                break;
            // Both names fall through to the same target class.
            case HOMEPAGE_ACTIVITY:
            case XTC_HOME_ACTIVITY:
                clazz = XtcHomeActivity.class;
                break;
            default:
                LogUtil.w(TAG, "找不到这个类的字节码:"+simpleName);
                break;
        }
        if(clazz == null){
            return null;
        }

        return new Intent(context, clazz);
    }

    /**
     * Returns the text after the last dot; for example, "com.x.ui.XtcHomeActivity" gives
     * "XtcHomeActivity", a name with no dot comes back unchanged, and a trailing dot gives "".
     */
    private static String simpleNameOf(String fullClassName) {
        if(!fullClassName.contains(".")){
            return fullClassName;
        }
        return fullClassName.substring(fullClassName.lastIndexOf(".")+1);
    }

}
