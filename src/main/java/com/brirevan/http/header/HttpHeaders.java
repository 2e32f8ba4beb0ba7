package com.brirevan.http.header;

import android.content.Context;

import com.brirevan.http.util.SignatureUtils;

/**
 * 公共请求头的值
 */
public class HttpHeaders {

    /**
     * App-Checksum：应用签名证书的 MD5
     */
    public static String getAppChecksum(Context context) {
        return SignatureUtils.getSignature(context);
    }
}
