/*
 * Records four fixed Alipay event names through BehaviorUtil.countEvent, one static method per
 * event, each passing the caller's Context and null as the third argument; no state is kept
 * between calls.
 */
package com.brirevan.h5.bigdata;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

/**
 * @Description 支付宝行为统计
 */
public class AlipayBehavior {

    /**
     * 统计支付宝绑定
     */
    public static void countBind(Context context) {
       BehaviorUtil.countEvent(context, "Alipay_Bind" ,null);
    }
    /**
     * 统计支付宝续费
     */
    public static void countExtend(Context context) {
        BehaviorUtil.countEvent(context, "Alipay_Extend" ,null);
    }

    /**
     * 统计支付宝续费解绑
     */
    public static void countExtendUnbinding(Context context) {
        BehaviorUtil.countEvent(context, "Alipay_Extend_Unbinding" ,null);
    }

    /**
     * Same pattern as the methods above, for the check event.
     */
    public static void onCheckAlipay(Context context) {
        BehaviorUtil.countEvent(context, "Alipay_Check" ,null);
    }
}
