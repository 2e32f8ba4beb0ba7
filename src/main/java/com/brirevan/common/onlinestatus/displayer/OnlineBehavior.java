/*
 * Reports a tap on an online-status dialog as a custom behavior event, putting the dialog type and
 * the chosen action into a string map.
 */
package com.brirevan.common.onlinestatus.displayer;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线状态行为埋点
 *
 */

public class OnlineBehavior {

    private static final String TAG = "OnlineBehavior";

    static final String DEAL_CONSTANT = "deal";
    private static final String DIALOG_TYPE_CONSTANT = "dialog_type";

    private static final String CLICK_DIALOG_FUNCTION_NAME = "messagecenter_click_dialog";

    private static final String MODEL_NAME = "online_model";

    static final int DEAL_KNOW = 3;

    /**
     * Both values are required: if either is null, a warning is logged and no event is sent. Each
     * value is sent as its decimal text, so a deal of 3 becomes "3".
     */
    public static void customClickDialogEvent(Context context, Integer dialogType, Integer deal){
        if (dialogType == null || deal == null){
            LogUtil.w(TAG, "data is illegal");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(DIALOG_TYPE_CONSTANT, "" + dialogType);
        map.put(DEAL_CONSTANT, "" + deal);
        BehaviorUtil.customEvent(context, CLICK_DIALOG_FUNCTION_NAME, MODEL_NAME, null, map);
    }

}
