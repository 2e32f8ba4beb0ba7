/*
 * Routes a PushNotice to a screen. dispatchNotice picks a branch by the notice's numeric type:
 * type 1 goes to jumpToFunction, type 2 opens a generic H5 page for the notice URL, and every
 * other type goes to openNoticePage. jumpToFunction first matches a few known screen names by
 * substring and starts them through their component APIs. Any other name is resolved as an
 * Activity class by reflection. All methods are static and keep no state.
 */
package com.brirevan.official.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.common.util.StringUtils;
import com.brirevan.component.api.appsetting.AppSettingApi;
import com.brirevan.component.api.h5.H5Api;
import com.brirevan.component.api.official.bean.PushNotice;
import com.brirevan.component.api.watch.ActivityStartApi;
import com.brirevan.log.LogUtil;

public class OfficialMsgStarter {

    private static final String TAG = "OfficialMsgStarter";

    /**
     * 根据Notice类型进行跳转
     *  1 跳转到指定功能
     *  2 跳转到链接
     *  其他 打开公告页面
     * @param notice
     * @param context
     */
    public static void dispatchNotice(PushNotice notice, Context context) {
        LogUtil.d(TAG,"PushNotice ===== " + notice);
        //1的类型走这里
        if (1 == notice.getType()) {
            LogUtil.d(TAG,"TYPE_JUMP_FUNCTION"+notice);
            jumpToFunction(notice, context);
        } else if (2 == notice.getType()){
            // A type 2 notice with an empty URL is dropped silently, with no fallback to the
            // notice page.
            if (!TextUtils.isEmpty(notice.getUrl())){
                LogUtil.d(TAG,"TYPE_JUMP_URL"+notice.getUrl());
                H5Api.startCommonH5Activity(context, notice.getUrl());
            }
        }else {
            openNoticePage(notice, context);
        }
    }

    private static void openNoticePage(PushNotice pushNotice,Context context) {
        if (pushNotice == null || TextUtils.isEmpty(pushNotice.getUrl())) {
            LogUtil.e("pushNotice为空或者其中的ul为空");
        } else {
            H5Api.startOfficialNoticeActivity(context, null, null, null, pushNotice.getUrl());
        }
    }

    /**
     * @DESC 跳转到pushNotice中指定的功能
     * @param pushNotice
     */
    private static void jumpToFunction(PushNotice pushNotice, Context context) {
        if (pushNotice == null || StringUtils.isEmptyOrNullOrBlank(pushNotice.getAndroidVcName())) {
            return;
        }
        String androidVcName = pushNotice.getAndroidVcName();
        LogUtil.i("androidVcName:" +androidVcName);

        // The checks use contains, so in this order the first matching substring wins. This branch
        // also needs context to be an Activity, since it is cast to one.
        if (!TextUtils.isEmpty(androidVcName) && androidVcName.contains("UpdateInfoActivity")) {
            AppSettingApi.startUpdateInfoActivity((Activity) context);
            return;
        }

        if (!TextUtils.isEmpty(androidVcName) && androidVcName.contains("AppSettingActivity")) {
            AppSettingApi.startSettingActivity();
            return;
        }

        if (!TextUtils.isEmpty(androidVcName) && androidVcName.contains("ChatActivity")) {
            ActivityStartApi.startWeiChatFragment(context);
            return;
        }
        // Any other name is a class path under a package prefix: "x.FooActivity" is tried as
        // com.brirevan.watch.view.x.FooActivity, then as com.brirevan.x.FooActivity.
        Intent intent = new Intent();
        LogUtil.i("跳转到指定的界面,name : com.brirevan.watch.view." + androidVcName);
        try {
            // Only a ClassNotFoundException from Class.forName leads to the second prefix; an
            // exception thrown by startActivity is not caught here and reaches the caller.
            intent.setClass(context, Class.forName("com.brirevan.watch.view." + androidVcName));
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            LogUtil.i("跳转到指定的界面,name : com.brirevan." + androidVcName);
            try {
                intent.setClass(context, Class.forName("com.brirevan." + androidVcName));
                context.startActivity(intent);
            } catch (ClassNotFoundException ex) {
                // When neither prefix resolves, the jump is abandoned after logging, with nothing
                // shown to the user.
                LogUtil.e(ex);
                LogUtil.w("找不到该页面");
            }
        }
    }


}
