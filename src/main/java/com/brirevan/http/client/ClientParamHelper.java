package com.brirevan.http.client;

import android.text.TextUtils;

import com.brirevan.http.HttpLogTag;
import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.BaseRequestParam;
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
import java.util.Locale;

/**
 * 保存拦截器拼接请求头所需的参数，并提供签名及加密的方法。
 */
public class ClientParamHelper {

    private static final String TAG = HttpLogTag.tag("HttpParamHelper");

    /*********************************请求相关****************************************************/
    /**app版本*/
    private String appVersion = "A_6.0.0";

    /**app语言*/
    private String appLanguage = "zh-CN";

    /**app品牌*/
    private String appBrand = "xtc";

    /**公钥*/
    private String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAL9n5AXhw1raL2B6O52LRKOcqjHydrFD4m+lFJW3xv/viRutOim4twKFlamB/edfz1KqydsMTVqsDCRiz8UuKU0CAwEAAQ==";

    /**加解密签名的key*/
    private static final String uuidPrefix = UuidUtil.getUUID().substring(0, 16);

    /*********************************用户信息****************************************************/
    /**是否开启加密标识*/
    private boolean encryptEnabled = true;

    /**用户ID*/
    private Integer authId = 84686;

    /**终端ID*/
    private String mobileId = "ab5ae428858e47f49201cc561e8c16a6";

    /**对应mobileId的token*/
    private String token = "{\"accountId\":\"84686\",\"appId\":\"11\",\"loginName\":\"100***000\",\"userName\":\"U10000000\",\"email\":\"\",\"mobilePhone\":\"86-100***000\",\"timestamp\":\"2019-05-07\",\"maxAge\":-1,\"ip\":\"\",\"sign\":\"YOUR_TOKEN_SIGN\",\"deviceId\":\"02:00:00:00:00:00\"}";

    /**注册ID*/
    private long registerId = 125702767L;

    /**灰度编码*/
    private String greyCode = "";

    /**服务器灰度编码*/
    private String serverGreyCode;

    private static volatile ClientParamHelper instance;

    public static ClientParamHelper getInstance() {
        if (instance == null) {
            synchronized (ClientParamHelper.class) {
                if (instance == null) {
                    instance = new ClientParamHelper();
                }
            }
        }
        return instance;
    }

    private ClientParamHelper() {

    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage = appLanguage;
    }

    public void setAppBrand(String appBrand) {
        this.appBrand = appBrand;
    }

    String getAppVersion() {
        return this.appVersion;
    }

    String getAppLanguage() {
        return this.appLanguage;
    }

    String getAppBrand() {
        return this.appBrand;
    }

    public void setPublicKey(String key) {
        this.publicKey = key;
    }

    /**
     * 获取请求头中的Eebbk-Key
     */
    String getDecryptedKey() {
        String decryptedKey = null;
        try {
            decryptedKey = RsaUtil.encryptByPublicKey(uuidPrefix, publicKey);
        } catch (Exception e) {
            LogUtil.e(TAG, "getEebbkKey异常", e);
        }

        return decryptedKey;
    }

    public void setGreyCode(String grey) {
        this.greyCode = grey;
    }

    public void setServerGreyCode(String grey) {
        this.serverGreyCode = grey;
    }

    String getGreyCode() {
        return greyCode;
    }

    String getServerGreyCode() {
        String grey = serverGreyCode;
        if (!TextUtils.isEmpty(grey)) {
            return grey;
        }
        return null;
    }

    public void setEncrypt(boolean encrypt) {
        this.encryptEnabled = encrypt;
    }

    boolean isEncryptEnabled() {
        return encryptEnabled;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegisterId(long registerId) {
        this.registerId = registerId;
    }

    public AccountInfo getAccountInfo() {
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setAuthId(authId);
        accountInfo.setMobileId(mobileId);
        accountInfo.setToken(token);
        accountInfo.setRegisterId(registerId);
        return accountInfo;
    }

    /**
     * 获取加解密的key
     */
    String getEncryptKey() {
        return uuidPrefix;
    }

    /**
     * 构建请求的实体BaseRequestParam，已JSON字符串的方式返回
     */
    String buildBaseRequestParam(AccountInfo mobileAccount) {
        BaseRequestParam mobileRequestParam = new BaseRequestParam();
        if (mobileAccount != null) {
            mobileRequestParam.setToken(mobileAccount.getToken());
            mobileRequestParam.setRegistId(mobileAccount.getRegisterId());
            mobileRequestParam.setAccountId(mobileAccount.getMobileId());
            mobileRequestParam.setDeviceId(getDeviceId());
        } else {
            LogUtil.e(TAG, "mobileAccount is null");
        }
        mobileRequestParam.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        mobileRequestParam.setMachineId(getMachineId());
        mobileRequestParam.setMac(getMacAddress());
        mobileRequestParam.setAppId("0");
        mobileRequestParam.setProgram("android");
        mobileRequestParam.setImFlag("1");
        return JsonUtil.toJSON(mobileRequestParam);
    }

    /**
     * 根据url、请求参数、请求体和key生成签名
     */
    String computeSign(String url, String requestParam, String body) {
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
    byte[] encryptBody(String bodyStr) {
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

    /**
     * 获取终端的macAddress
     */
    private String getMacAddress() {
        return "02:00:00:00:00:00";
    }

    /**
     * 获取终端身份deviceId
     */
    private String getDeviceId() {
        return "872c774474034385a60b8f4db05c655f";
    }

    private String getMachineId() {
        return "7d9077e5b0d2498eadbb5be80c04356d";
    }

}
