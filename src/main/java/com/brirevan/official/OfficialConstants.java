/*
 * Groups shared constants in two nested interfaces, so every field is implicitly public, static
 * and final and is read without an instance. The first holds integer flags, storage key strings
 * and fully qualified activity class names. The second holds three keys for a top tip's version,
 * count and visibility.
 */
package com.brirevan.official;

public interface OfficialConstants {
    interface OfficialRouteKeys {
        /**
         * Two mode flags plus a sentinel: -1 lies outside both modes, so it can mark an unset
         * value without clashing with either.
         */
        int                 modeDefault             = 0;
        int                 modeEnabled             = 1;
        int                 noValue                 = -1;
        String LAST_SYNC_SERVER       = "last_sync_server";
        /**
         * Unlike the other keys, this one ends with an underscore.
         */
        String HAS_NEW_MESSAGE        = "has_new_message_";
        String lastReadLocal          = "last_read_local";
        String zeroValue              = "0";
        String MSG_MAIN_GUIDE         = "msg_main_guide_knowed1";
        String msgRecordImageBg       = "msg_record_image_bg";
        String msgRecordImage         = "msg_record_image";
        String habitMainActivity      = "HabitMainActivity";
        /**
         * These entries are full class names including the package, not simple names.
         */
        String talentAccountAvailableListActivity = "com.brirevan.watch.view.account.talent.TalentAccountAvailableListActivity";
        String videoCallVideoChatActivity = "com.brirevan.videocall.view.VideoChatActivity";
        String watchVideoChatActivity     = "com.brirevan.watch.videochat.view.VideoChatActivity";
        String dataFlowControlWebActivity = "com.brirevan.watch.view.watchsetting.activity.DataFlowControlWebActivity";
        String functionTipActivity        = "com.brirevan.watch.view.activity.FunctionTipActivity";
        String abroadMyFeedbackActivity   = "com.brirevan.watch.view.abroad.activity.AbroadMyFeedbackActivity";
        /**
         * Each of these three names shares its simple class name with one of the next three and
         * differs only in package, so matching must use the full string to tell them apart.
         */
        String legacyContactDetailActivity      = "com.brirevan.contact.activity.ContactDetailActivity";
        String legacyContactNewActivity         = "com.brirevan.contact.activity.ContactNewActivity";
        String legacyContactRefuseShortActivity = "com.brirevan.contact.activity.ContactRefuseShortActivity";
        String watchContactDetailActivity      = "com.brirevan.watch.view.contact.activity.ContactDetailActivity";
        String watchContactNewActivity         = "com.brirevan.watch.view.contact.activity.ContactNewActivity";
        String watchContactRefuseShortActivity = "com.brirevan.watch.view.contact.activity.ContactRefuseShortActivity";
        String watchVersionActivity            = "com.brirevan.watch.view.baby.activity.WatchVersionActivity";
        String newWatchWifiActivity            = "com.brirevan.watch.view.watchwifi.newactivity.NewWatchWifiActivity";
        String tariffDetailActivity            = "com.brirevan.watch.view.activity.TariffeDetailActivity";
        String msgAddressActivity              = "com.brirevan.watch.view.message.activity.MsgAddressActivity";
    }

    interface TopTipKeys {
        String topTipVersion = "msg_top_tip_version";
        String topTipCount   = "msg_top_tip_count";
        String showTopTip    = "show_msg_top_tip";
    }
}
