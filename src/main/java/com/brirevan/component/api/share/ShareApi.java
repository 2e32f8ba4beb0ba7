package com.brirevan.component.api.share;

import android.app.Activity;
import android.content.Context;

import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

/**
 * 分享组件对外提供的调用入口
 */
public class ShareApi {

    private static final String TAG = "ShareApi";

    public static void initShareConfig(Context context) {
        try {
            Router.getService(IShareService.class).initShareConfig(context);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
    }

    /**
     * @return 分享组件未注册时返回null
     */
    public static ShareClient initShareClient(Activity activity) {
        try {
            return Router.getService(IShareService.class).initShareClient(activity);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return null;
        }
    }

    public static boolean saveUmengShareInfo(Context context, ShareInfo shareInfo, String shareEntryType, String shareAction) {
        try {
            return Router.getService(IShareService.class).saveUmengShareInfo(context, shareInfo, shareEntryType, shareAction);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
            return false;
        }
    }
}
