package com.brirevan.http;

import android.content.Context;

import com.brirevan.http.client.HttpClient;
import com.brirevan.http.model.HttpConfig;

/**
 * http 配置：请求头的客户端信息取自 HttpManager 的 HttpClient，加密和灰度设置存于 {@link com.brirevan.http.HttpConfig}
 */
public class HttpConfigManager {
    private static volatile HttpConfigManager instance;
    private final Context context;

    private HttpConfigManager(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    public static HttpConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpConfigManager.class) {
                if (instance == null) {
                    instance = new HttpConfigManager(context);
                }
            }
        }
        return instance;
    }

    public HttpConfig getConfig() {
        HttpClient client = HttpManager.getInstance(context).getHttpClient();
        HttpConfig config = new HttpConfig();
        config.setAppVersion(client.getAppVersion());
        config.setAppLanguage(client.getAppLanguage());
        config.setAppBrand(client.getAppBrand());
        config.setApkType(client.getApkType());
        config.setAccountInfo(client.getAccountInfo());
        return config;
    }

    /**
     * 手动设置服务器灰度编码
     */
    public void setGreyValue(String greyValue) {
        com.brirevan.http.HttpConfig.getInstance(context).saveManualServerGrayCode(greyValue);
    }

    public void clearEncSwitch() {
        com.brirevan.http.HttpConfig.getInstance(context).clearEncSwitch();
    }

    public void clearRsaPublicKey() {
        com.brirevan.http.HttpConfig.getInstance(context).clearRsaPublicKey();
    }
}
