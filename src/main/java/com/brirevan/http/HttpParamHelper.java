package com.brirevan.http;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.BaseRequestParam;
import com.brirevan.http.model.HttpConfig;
import com.brirevan.http.request.HttpParams;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.CipherUtil;
import com.brirevan.watch.util.GzipUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.Md5Util;
import com.brirevan.watch.util.RsaUtil;
import com.brirevan.watch.util.UuidUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 拼接http请求头及BaseRequestParam，并对请求参数进行签名和加密
 */
public class HttpParamHelper {

    private static final String TAG = HttpLogTag.tag("HttpParamHelper");

    /**
     * 时间戳格式
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        }
    };

    /**
     * 加解密签名的key
     */
    private static final String uuidPrefix = UuidUtil.getUUID().substring(0, 16);

    private static volatile HttpParamHelper instance;

    private Context context;

    public static HttpParamHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpParamHelper.class) {
                if (instance == null) {
                    instance = new HttpParamHelper(context);
                }
            }
        }
        return instance;
    }

    private HttpParamHelper(Context context) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * 获取加解密的key
     */
    public String getEncryptKey() {
        return uuidPrefix;
    }

    /**
     * 获取请求头中的Eebbk-Key
     */
    public  String getDecryptedKey() {
        String publicKey = com.brirevan.http.HttpConfig.getInstance(context).getRsaPublicKey();
        String decryptedKey = null;
        try {
            decryptedKey = RsaUtil.encryptByPublicKey(uuidPrefix, publicKey);
        } catch (Exception e) {
            LogUtil.e(TAG, "getEebbkKey异常", e);
        }
        return decryptedKey;
    }

    private String getMachineId() {
        return com.brirevan.http.HttpConfig.getInstance(context).getMachineId();
    }

    /**
     * 获取终端身份ID userId
     */
    private String getDeviceId(String userId) {
        return com.brirevan.http.HttpConfig.getInstance(context).getDeviceId(userId);
    }

    private String getMacAddress() {
        return com.brirevan.http.HttpConfig.getInstance(context).getMacAddress(context);
    }

    /**
     * 获取灰度编码
     */
    public String getGreyCode(Integer authId) {
        return com.brirevan.http.HttpConfig.getInstance(context).getGrayCode(authId);
    }

    /**
     * 获取服务器端使用的灰度编码
     */
    public String getServerGreyCode(Integer authId) {
        String serverGrey = com.brirevan.http.HttpConfig.getInstance(context).getServerGrayCode(authId);
        if (!TextUtils.isEmpty(serverGrey)) {
            return serverGrey;
        }
        return null;
    }

    /**
     * 是否开启了加密
     */
    public boolean isEncryptEnabled() {
        int encryptState = com.brirevan.http.HttpConfig.getInstance(context).getEncSwitch();
        return !TextUtils.isEmpty(getDecryptedKey()) && encryptState == 1;
    }

    /**
     * 拼接Http调用的请求头
     */
    public HashMap<String, String> buildHeaders(HttpParams requestInfo, String body) {
        HttpConfig client = HttpConfigManager.getInstance(context).getConfig();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("program", "android");
        headers.put("Content-Type", "application/json;charset=utf-8");
        headers.put("Accept-Language", client.getAppLanguage());
        headers.put("Version", client.getAppVersion());
        headers.put("App-Brand", client.getAppBrand());
        headers.put("ApkType", client.getApkType());
        headers.put("Content-Encoding", "gzip");

        String host = requestInfo.getHost();
        headers.put("Host", host);
        if (isEncryptEnabled()) {
            headers.put("Eebbk-Key", getDecryptedKey());
            headers.put("encrypted", "encrypted");
        }

        AccountInfo accountInfo = client.getAccountInfo();
        String requestParam = buildBaseRequestParam(accountInfo);
        String encrpytRequestParam =  requestParam;
        if (isEncryptEnabled()) {
            encrpytRequestParam = CipherUtil.encrypt(requestParam, getEncryptKey());
            LogUtil.i(TAG, "afterEncrypt Base-Request-Param:" + encrpytRequestParam);
        }
        headers.put("Base-Request-Param", encrpytRequestParam);
        String sign = computeSign(requestInfo.getUrl(), requestParam, body);
        headers.put("Eebbk-Sign", sign);

        Integer authId = (accountInfo == null) ? null : accountInfo.getAuthId();
        String greyValue = getGreyCode(authId);
        String serverGrey = getServerGreyCode(authId);
        if (!TextUtils.isEmpty(greyValue)) {
            headers.put("Grey", greyValue);
        }
        if (!TextUtils.isEmpty(serverGrey)) {
            headers.put("serverGrey", serverGrey);
        }

        if (accountInfo != null) {
            headers.put("authId", String.valueOf(accountInfo.getAuthId()));
        }
        return headers;
    }

    /**
     * 构建请求的实体BaseRequestParam，已JSON字符串的方式返回
     */
    public String buildBaseRequestParam(AccountInfo mobileAccount) {
        BaseRequestParam mobileRequestParam = new BaseRequestParam();
        if (mobileAccount != null) {
            String userId = mobileAccount.getMobileId();
            mobileRequestParam.setToken(mobileAccount.getToken());
            mobileRequestParam.setRegistId(mobileAccount.getRegisterId());
            mobileRequestParam.setAccountId(userId);
            mobileRequestParam.setDeviceId(getDeviceId(userId));
        } else {
            LogUtil.e(TAG, "mobileAccount is null");
        }
        mobileRequestParam.setTimestamp(dateFormat.get().format(new Date()));
        mobileRequestParam.setMachineId(getMachineId());
        mobileRequestParam.setMac(getMacAddress());
        mobileRequestParam.setAppId("0");
        mobileRequestParam.setProgram("android");
        mobileRequestParam.setImFlag("1");
        return JsonUtil.toJSON(mobileRequestParam);
    }

    public String computeSign(String url, String requestParam, String body) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] urlBytes = url.getBytes(Charset.forName("utf-8"));
        outputStream.write(urlBytes, 0, urlBytes.length);
        byte[] bytes = requestParam.getBytes(Charset.forName("utf-8"));
        outputStream.write(bytes, 0, bytes.length);
        if (body != null && !"".equals(body)) {
            byte[] bodyBytes = body.getBytes(Charset.forName("utf-8"));
            if (bodyBytes.length > 0) {
                outputStream.write(bodyBytes, 0, bodyBytes.length);
            }
        }
        String key = getEncryptKey();
        byte[] keyBytes = key.getBytes(Charset.forName("utf-8"));
        outputStream.write(keyBytes, 0, keyBytes.length);
        try {
            outputStream.close();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
        byte[] totalBytes = outputStream.toByteArray();
        String sign = Md5Util.md5(totalBytes);
        LogUtil.i(TAG, "url = " + url + ", sign = " + sign);
        return sign;
    }

    /**
     * 压缩/加密请求体
     */
    public byte[] encryptBody(String bodyStr) {
        if (TextUtils.isEmpty(bodyStr)) {
            return null;
        }
        byte[] rawBytes = GzipUtil.compress(bodyStr, "utf-8");
        byte[] bytes = rawBytes;
        if (isEncryptEnabled()) {
            String encryptedBodyStr = CipherUtil.encryptBytes(rawBytes, getEncryptKey());
            if (!TextUtils.isEmpty(encryptedBodyStr)) {
                bytes = encryptedBodyStr.getBytes(Charset.forName("utf-8"));
            }
            LogUtil.i(TAG, "encrypt the http request body:" + encryptedBodyStr);
        }
        return bytes;
    }
}
