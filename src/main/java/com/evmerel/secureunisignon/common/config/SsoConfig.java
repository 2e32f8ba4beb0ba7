package com.evmerel.secureunisignon.common.config;

import android.content.Context;

import com.evmerel.secureunisignon.common.http.HttpComponent;
import com.evmerel.secureunisignon.common.request.RequestParamsFactory;
import com.evmerel.secureunisignon.common.util.DeviceUtils;

/**
 * 安全登录的初始化配置：上下文、品牌、语言、安装包类型、客户端类型和设备标识
 */
public class SsoConfig {

    private static Integer clientType;

    public static void init(Context context) {
        HttpComponent.setContext(context);
        RequestBiz.macAddress = DeviceUtils.getDeviceId(context);
    }

    public static void setAppBrand(String appBrand) {
        HttpComponent.setAppBrand(appBrand);
    }

    public static void setAppLanguage(String appLanguage) {
        HttpComponent.setAppLanguage(appLanguage);
    }

    public static void setApkType(String apkType) {
        HttpComponent.setApkType(apkType);
    }

    public static void setClientType(Integer type) {
        clientType = type;
    }

    /**
     * 当前登录服务器的域名
     */
    public static String getSsoDomain() {
        return RequestParamsFactory.getServerIp();
    }

    /**
     * 请求公共参数
     */
    public static class RequestBiz {
        /**
         * 设备标识，作为请求的mac参数
         */
        public static String macAddress;
    }
}
