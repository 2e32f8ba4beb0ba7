package com.brirevan.appsetting.model.imodel.verify;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 校验下载的 apk：服务器给出的 sign 为 apk 文件的 MD5（十六进制），与文件算出的值相同才合法
 */
public class ApkSignatureChecker {

    private static final String TAG = "ApkSignatureChecker";

    private ApkSignatureChecker() {
    }

    public static boolean verifySignature(Context context, String apkFilePath, String sign) {
        if (TextUtils.isEmpty(apkFilePath) || TextUtils.isEmpty(sign)) {
            return false;
        }
        File file = new File(apkFilePath);
        if (!file.isFile()) {
            return false;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(sign);
        } catch (Exception e) {
            LogUtil.e(TAG, "verify apk failed: " + apkFilePath, e);
            return false;
        }
    }
}
