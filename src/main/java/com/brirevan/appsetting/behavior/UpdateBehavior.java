/*
 * Sends update-related custom events through BehaviorUtil.customEvent, each with a small map of
 * string attributes. reportSurveyEvent tags the given event name with the offered version string.
 * reportAbroadVersion always sends under app_version_abroad_version and puts the caller's stage
 * text into a progress field. Both take an AppVersion and send nothing when it is null.
 */
package com.brirevan.appsetting.behavior;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.appsetting.model.entities.net.update.AppVersion;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.util.VersionUtil;

import java.util.HashMap;

public class UpdateBehavior {

    public interface PublicSurveyEvents {

        String PUBLIC_SURVEY = "public_survey";

        String PUBLIC_SURVEY_TIME_DOWNLOAD_DONE = "public_survey_time_download_done";

        String PUBLIC_SURVEY_DIALOG = "public_survey_dialog";

        String PUBLIC_SURVEY_DIALOG_CLOSE = "public_survey_dialog_close";

        String PUBLIC_SURVEY_DIALOG_EXPERIENCE = "public_survey_dialog_experience";

        String PUBLIC_SURVEY_DIALOG1 = "public_survey_dialog1";

        String PUBLIC_SURVEY_DIALOG1_TRAFFIC = "public_survey_dialog1_traffic";

        String PUBLIC_SURVEY_DIALOG1_WIFI = "public_survey_dialog1_wifi";

        String PUBLIC_SURVEY_DIALOG1_CLOSE = "public_survey_dialog1_close";

        String PUBLIC_SURVEY_DIALOG2 = "public_survey_dialog2";

        String PUBLIC_SURVEY_DIALOG2_EXPERIENCE = "public_survey_dialog2_experience";

        String PUBLIC_SURVEY_DIALOG2_CLOSE = "public_survey_dialog2_close";

        String PUBLIC_SURVEY_TRAFFIC_DONE = "public_survey_traffic_done";

        String PUBLIC_SURVEY_WIFI_DONE = "public_survey_wifi_done";

        String PUBLIC_SURVEY_ENTER_UPDATE = "public_survey_enter_update";

        String PUBLIC_SURVEY_FEED_BACK = "public_survey_feed_back";

        String PUBLIC_SURVEY_CLICK_UPDATE = "public_survey_click_update";

        /**
         * reportAbroadVersion uses this as its fixed event name, even though it sits among the
         * survey names.
         */
        String APP_VERSION_ABROAD_VERSION = "app_version_abroad_version";
    }

    /**
     * Reports only when the event name, the version object and its version string are all present;
     * otherwise it returns silently. The map holds one entry, public_survey_version, set to that
     * version string.
     */
    public static void reportSurveyEvent(Context context, String event, AppVersion version) {
        if (!TextUtils.isEmpty(event)) {
            if (version != null) {
                String versionCode = version.getVersion();
                if (!TextUtils.isEmpty(versionCode)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("public_survey_version", versionCode);
                    BehaviorUtil.customEvent(context, event, map);
                }
            }
        }
    }

    public interface AbroadVersionEvents {

        String DIALOG = "dialog";

        String SUCCESS = "success";

        String CLICK_DOWNLOAD = "click_download";

        String CHECK = "check";
    }

    /**
     * Builds four attributes: the installed version from VersionUtil, the offered version, the APK
     * type and the progress text. The progress text is stored as given, even when it is null.
     */
    public static void reportAbroadVersion(Context context, AppVersion version, String progress) {
        if (version == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("version", VersionUtil.getFormatVersionName());
        map.put("newVersion", version.getVersion());
        map.put("apkType", AppFunSupportUtil.getApkType());
        map.put("progress", progress);
        BehaviorUtil.customEvent(context, PublicSurveyEvents.APP_VERSION_ABROAD_VERSION, map);
    }
}
