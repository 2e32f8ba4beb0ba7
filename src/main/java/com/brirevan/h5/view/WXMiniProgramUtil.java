/*
 * Opens a WeChat mini program through the WeChat Open SDK. The app id, mini-program user name and
 * path come from the given H5MiniProgram. The class defaults are used for an app id or user name
 * that is null or empty. A null argument launches with the defaults and mini-program type 0.
 */
package com.brirevan.h5.view;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brirevan.component.api.h5.bean.H5MiniProgram;

public class WXMiniProgramUtil {
    private static final String DEFAULT_APP_ID = "YOUR_WECHAT_APP_ID";
    //默认原始跳转ID
    private static final String DEFAULT_USER_NAME = "YOUR_MINI_PROGRAM_ID";

    public static void startMiniProgram(Context context, H5MiniProgram miniProgram) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, (miniProgram != null && !TextUtils.isEmpty(miniProgram.getAppId()))?miniProgram.getAppId():DEFAULT_APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        if ((miniProgram != null && !TextUtils.isEmpty(miniProgram.getUserName())))
            req.userName = miniProgram.getUserName(); // 填小程序原始id
        else
            req.userName = DEFAULT_USER_NAME;

        // path is set only when given. Otherwise the request leaves it unset.
        if ((miniProgram != null && !TextUtils.isEmpty(miniProgram.getPath())))
            req.path = miniProgram.getPath();                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        if (miniProgram != null)
            req.miniprogramType =miniProgram.getMiniprogramType() ;// 可选打开 开发版，体验版和正式版
        else
            req.miniprogramType = 0;

        api.sendReq(req);
    }
}
