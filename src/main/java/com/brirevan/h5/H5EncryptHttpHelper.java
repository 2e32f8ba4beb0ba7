/*
 * Builds the headers and optional body for H5 HTTP requests and decrypts their responses.
 * buildRequest turns the current account and device data into a request-param JSON and encrypts it
 * when HttpParamHelper reports encryption on. It signs the URL, that JSON, the body and the key
 * with MD5, and gzips then encrypts the body when encryption is on. decryptResponseBody reverses
 * the body step when a response header value equals "encrypted". The static encryptKey is fixed
 * once per class load, so every request and response in one process uses the same key.
 */
package com.brirevan.h5;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.watch.util.Md5Util;
import com.brirevan.common.util.StringUtils;
import com.brirevan.common.util.VersionUtil;
import com.brirevan.component.api.account.AccountInfoApi;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.component.api.imphone.ImPhoneApi;
import com.brirevan.http.HttpParamHelper;
import com.brirevan.http.request.HttpParams;
import com.brirevan.http.bean.BaseRequestParam;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.CipherUtil;
import com.brirevan.watch.util.GzipUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

public class H5EncryptHttpHelper {

    /**
     * Sent as the appId field of the base request param.
     */
    public static final String APP_ID = "0";
    private static final String PROGRAM = "program";
    private static final String BASE_REQUEST_PARAM = "Base-Request-Param";
    private static final String EEBBK_SIGN = "Eebbk-Sign";
    private static final String EEBBK_KEY = "Eebbk-Key";
    private static final String VERSION = "Version";
    private static final String HOST = "Host";
    private static final String AUTH_ID = "authId";
    private static final String GREY = "Grey";

    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_ENCODING = "Content-Encoding";
    private static final String ENCRYPTED = "encrypted";
    private static final String TAG = "H5EncryptHttpHelper";

    /**
     * im 标识
     */
    private static final String IM_FLAG = "1";

    private Context context;
    /**
     * First 16 characters of a UUID made when the class loads and shared by all instances. It
     * encrypts outgoing text and bodies, decrypts responses, and is appended to the bytes that are
     * signed.
     */
    public static final String encryptKey = UuidUtil.getUUID().substring(0, 16);

    public H5EncryptHttpHelper(Context context) {
        this.context = context;
    }


    /**
     * Key from HttpParamHelper that is only placed in the Eebbk-Key header; it is not used for
     * encryption here.
     */
    private String getSharedKey(Context context) {
        return HttpParamHelper.getInstance(context).getDecryptedKey();
    }


    /**
     * The returned map always has "header" and has "body" only when the body is non-empty; that
     * value is gzipped and encrypted when encryption is on, and otherwise is the original text.
     */
    public Map<String, Object> buildRequest(HttpParams oxHttpParams, String body) {
        Map<String, Object> requestParams = new HashMap<>();

        String sharedKey = getSharedKey(context);
        Map<String, String> header = buildHeaders(context, sharedKey, oxHttpParams, body);
        // 不加密时直接在请求头中带上 key
        if (!isEncryptEnabled()){
            // buildHeaders adds this key itself when encryption is on, so the Eebbk-Key header is
            // present either way.
            header.put(EEBBK_KEY, sharedKey);
        }

        // With no body the sign was computed over the URL, JSON and key alone.
        if (StringUtils.isEmptyOrNull(body)) { //没有包体
            requestParams.put("header", header);
        } else {
            String encryptedBody = encryptBody(body, encryptKey);
            requestParams.put("body", encryptedBody);
            requestParams.put("header", header);
        }

        return requestParams;
    }

    /**
     * Reads the account once and uses it for the JSON, the authId header and the grey code.
     * Without an account, neither authId nor Grey is sent.
     */
    private Map<String, String> buildHeaders(Context context, String sharedKey, HttpParams oxHttpParams, String body) {
        String requestParam;
        String greyCode;
        MobileAccount mobileAccount = AccountInfoApi.getMobileAccount(context);
        String requestParamJson = buildRequestParamJson(context, mobileAccount);

        if (isEncryptEnabled()) {
            requestParam = encryptText(requestParamJson, encryptKey);
            LogUtil.i("requestParam = " + requestParam);
        } else {
            requestParam = requestParamJson;
        }

        Map<String, String> headers = new HashMap<>();

        if (mobileAccount != null) {
            greyCode = getGreyCode(context, mobileAccount.getAuthId());
            headers.put(AUTH_ID, "" + mobileAccount.getAuthId());
        } else {
            greyCode = null;
        }

        headers.put(PROGRAM, "android");
        headers.put(CONTENT_TYPE, "application/json;charset=utf-8");
        headers.put(BASE_REQUEST_PARAM, requestParam);
        // The sign covers the JSON before encryption and the body before compression, not the
        // header and body values actually sent.
        headers.put(EEBBK_SIGN, getSign(oxHttpParams.getUrl(), requestParamJson, body));
        headers.put(VERSION, getVersion(context));
        headers.put(CONTENT_ENCODING, "gzip");
        headers.put(HOST, oxHttpParams.getHost());


        if (greyCode != null) {
            headers.put(GREY, greyCode);
        }
        // The literal header encrypted: encrypted marks the request; decryptResponseBody looks for
        // that same value in the response headers.
        if (isEncryptEnabled()) {
            headers.put(EEBBK_KEY, sharedKey);
            headers.put(ENCRYPTED, ENCRYPTED);
        }
        LogUtil.i("header = " + JsonUtil.toJSON(headers));
        return headers;
    }

    private String encryptText(String src, String encryptKey) {
        return CipherUtil.encrypt(src, encryptKey);
    }

    /**
     * 是否加密
     */
    private boolean isEncryptEnabled() {

        return HttpParamHelper.getInstance(context).isEncryptEnabled();
    }

    private String getGreyCode(Context context, Integer authId) {
        return HttpParamHelper.getInstance(context).getGreyCode(authId);
    }

    /**
     * accountId, deviceId and program are set only when the account has a non-empty mobile id;
     * without an account the token is null.
     */
    private String buildRequestParamJson(Context context, MobileAccount mobileAccount) {
        String accountId = getAccountId(mobileAccount);

        BaseRequestParam baseRequestParam = new BaseRequestParam();

        baseRequestParam.setAppId(APP_ID);
        baseRequestParam.setToken(getAccountToken(mobileAccount));
        baseRequestParam.setTimestamp(getTimestamp());
        baseRequestParam.setMachineId(getMachineId());
        baseRequestParam.setMac(getMac());

        if (!StringUtils.isEmptyOrNull(accountId)) {
            baseRequestParam.setAccountId(accountId);
            baseRequestParam.setDeviceId(getDeviceId(context, accountId));
            baseRequestParam.setProgram(getProgram());
        }

        baseRequestParam.setImFlag(getImFlag());
        baseRequestParam.setRegistId(getRegistId());

        return JsonUtil.toJSON(baseRequestParam);
    }

    private Long getRegistId() {
        return ImPhoneApi.getRegistId();
    }

    private SharedTool getSharedTool() {
        return ShareToolManger.getDefaultInstance(context);
    }

    /**
     * 获取用于请求的Token
     *
     * @param mobileAccount 用户数据
     * @return 用于请求数据的Token
     */
    private String getAccountToken(MobileAccount mobileAccount) {
        if (mobileAccount == null) {
            return null;
        }
        return mobileAccount.getToken();
    }

    /**
     * 获取用户ID
     *
     * @param mobileAccount 用户数据
     * @return 用户的ID
     */
    private String getAccountId(MobileAccount mobileAccount) {
        if (mobileAccount == null) {
            return null;
        }

        return mobileAccount.getMobileId();
    }

    /**
     * Local time to the second in yyyy-MM-dd HH:mm:ss, formatted with the device's default locale.
     */
    private String getTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date());
    }

    private String getMachineId() {
        return com.brirevan.http.HttpConfig.getInstance(context).getMachineId();
    }

    private String getMac() {
        return com.brirevan.http.HttpConfig.getInstance(context).getMacAddress(context);
    }

    private String getDeviceId(Context context, String accountId) {
        return com.brirevan.http.HttpConfig.getInstance(context).getDeviceId(accountId);
    }

    private String getImFlag() {
        return IM_FLAG;
    }

    private String getProgram() {
        return "android";
    }

    /**
     * Empty or null text comes back unchanged. Otherwise, when encryption is on, the UTF-8 bytes
     * are gzipped and then encrypted with the shared key; when it is off the plain text is
     * returned.
     */
    private String encryptBody(String body, String encryptKey) {
        if (TextUtils.isEmpty(body)) {
            return body;
        }

        if (isEncryptEnabled()) {
            byte[] compressBytes = GzipUtil.compress(body, "utf-8"); //压缩
            return CipherUtil.encryptBytes(compressBytes, encryptKey); //加密
        } else {
            return body;
        }
    }


    /**
     * MD5 of UTF-8 bytes concatenated with no separators, in the order URL, JSON, body (if
     * non-empty) and encryptKey. For example, URL "/x", JSON "{}" and no body hash the bytes of
     * "/x{}" followed by the key.
     */
    private String getSign(String httpUrl, String requestParamJson, String body) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] urlByte = httpUrl.getBytes(Charset.forName("utf-8"));
        baos.write(urlByte, 0, urlByte.length);

        //requestParamJson
        byte[] paramsString = requestParamJson.getBytes(Charset.forName("utf-8"));
        baos.write(paramsString, 0, paramsString.length);

        if (body != null && !"".equals(body)) {
            byte[] bodyString = body.getBytes(Charset.forName("utf-8"));
            if (bodyString.length > 0) {
                baos.write(bodyString, 0, bodyString.length);
            }
        }

        byte[] encryptKey = H5EncryptHttpHelper.encryptKey.getBytes(Charset.forName("utf-8"));
        baos.write(encryptKey, 0, encryptKey.length);

        try {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // every byte written.
            baos.close();
        } catch (IOException e) {
            LogUtil.e("getSign() 出错：" + Log.getStackTraceString(e));
        }
        String sign = Md5Util.md5(baos.toByteArray());

        LogUtil.i("url = " + httpUrl + ", body = " + body + ", sign = " + sign);

        return sign;
    }

    /**
     * http请求协议头-Version，格式为"A_版本名称"
     *
     * @param context 上下文实例
     * @return 版本信息
     */
    private String getVersion(Context context) {
        // Yields "A_" followed by what VersionUtil returns for the argument "1.0"; for example, a
        // version name of 2.3.0 gives A_2.3.0.
        return "A_"+VersionUtil.getVersionName("1.0");
    }


    /**
     * 解密body
     */
    public String decryptResponseBody(String body, Map<String, String> headers) {
        // Header names are ignored; any header whose value equals "encrypted" selects decryption.
        // Without one, the body is returned untouched.
        String value = findMatchingValue(headers, ENCRYPTED);
        if (value == null) {
            //未使用该类处理
            return body;
        } else {
            if (ENCRYPTED.equals(value)) {
                body = decryptBody(body);

                LogUtil.d("解密后的body : " + body);
                return body;
            } else {
                LogUtil.e("can not parse response body.");
                return null;
            }
        }
    }

    /**
     * 解密正文
     */
    private String decryptBody(String body) {
        if (!TextUtils.isEmpty(body)) {
            // Every double quote is removed, so a body sent as a quoted string, like "abc" with
            // its quotes, becomes abc before decryption.
            body = body.replace("\"", ""); //去除"
            LogUtil.d("bodyBase64 == " + body);
        }
        // Uses the same static key that encrypted the request, so this works only for responses to
        // requests from this process.
        byte[] decrypt = CipherUtil.decrypt(body, encryptKey); //解密
        decrypt = uncompress(decrypt); //解压缩

        // When decryption or decompression gives null, the quote-stripped text is returned as it
        // is.
        if (decrypt != null) {
            try {
                body = new String(decrypt, "utf-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "byte[] 转 String 失败:" + e.getMessage());
            }
        }

        LogUtil.d("bodyBase 64 =================== " + body);

        return body;
    }

    /**
     * 解压缩
     */
    private byte[] uncompress(byte[] bytes) {
        // Null or empty input returns null. On a gzip error the bytes read so far are returned,
        // which may be an empty array.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e("uncompressToByte() 出错：" + Log.getStackTraceString(e));
        }

        return out.toByteArray();
    }

    /**
     * 在 map 中查找与给定值相等的值
     */
    private String findMatchingValue(Map<String, String> search, String value) {
        // A null map returns null. Values are compared with equals, so value must not be null, and
        // the first match is returned.
        if (search == null) {
            return null;
        }

        Set<String> keys = search.keySet();
        String candidate;
        for (String s : keys) {
            candidate = search.get(s);
            if (value.equals(candidate)) {
                return candidate;
            }
        }

        return null;
    }


}
