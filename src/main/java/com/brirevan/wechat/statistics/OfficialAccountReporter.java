/*
 * Counts deletions of the official-account entrance through BehaviorUtil.countEvent, using one
 * fixed event name.
 */
package com.brirevan.wechat.statistics;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

public class OfficialAccountReporter {

    private static final String CATEGORY = "weichat";
    private static final String OFFICIAL_ENTRANCE_DELETE_EVENT = "xtcofficial_detele_officialEntrance";

    /**
     * 公众号入口， 删除
     */
    public static void reportOfficialEntranceDelete(Context context) {
        // Passes null for both the timestamp and the parameter map, so only the event count is
        // recorded.
        BehaviorUtil.countEvent(context,
                OFFICIAL_ENTRANCE_DELETE_EVENT,
                CATEGORY, null, null);
    }

}
