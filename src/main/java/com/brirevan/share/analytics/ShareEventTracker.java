package com.brirevan.share.analytics;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 分享成功的大数据埋点：事件为分享方式（如 share_weixin），模块为发起分享的页面
 */
public class ShareEventTracker {

    private ShareEventTracker() {
    }

    public static void recordShare(Context context, String pageName, String shareWay, String functionName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", pageName);
        BehaviorUtil.clickEvent(context, shareWay, functionName, map);
    }
}
