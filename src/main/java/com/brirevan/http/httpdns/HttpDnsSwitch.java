package com.brirevan.http.httpdns;

import android.content.Context;

import com.brirevan.http.HttpConfig;

/**
 * HttpDns 开关：设置中的 HttpDnsSwitch 为 1 时开启
 */
public class HttpDnsSwitch {

    public static boolean isEnabled(Context context) {
        return HttpConfig.getInstance(context).getHttpDnsSwitch() == 1;
    }
}
