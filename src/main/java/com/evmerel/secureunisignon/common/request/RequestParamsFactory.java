/*
 * Builds signed request parameters for the account service's HTTP endpoints. A set of static URL
 * fields holds one address per endpoint, and setServerIp rewrites them all together. Each build
 * method creates a RequestParams, puts the endpoint's fields into a fresh map and passes it to
 * addCommonParams. addCommonParams adds mac and timestamp, then, for appId 11 or 31, adds a sign
 * that signParams computes over the URL, the sorted parameters and a key string. A builder uses
 * the URL fields as they stand when it is called, so a request built before a host change keeps
 * the old address.
 */
package com.evmerel.secureunisignon.common.request;

import com.evmerel.secureunisignon.common.config.LoginConfigManager;
import com.evmerel.secureunisignon.common.config.SsoConfig;
import com.evmerel.secureunisignon.common.util.DeviceUtils;
import com.brirevan.log.LogUtil;
import com.brirevan.secret.XTCgetUtil;
import com.brirevan.watch.util.Md5Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @description 拼接http请求中所用到的所有url参数
 */
public class RequestParamsFactory {
    /**
     * setServerIp picks one of these two prefixes: https only for the default host, plain http for
     * any other host.
     */
    public static final String HTTP_PREFIX = "http://";
    public static final String HTTPS_PREFIX = "https://";
    public static String serverIp;
    private static String serverHost = "login.service.example";
    /**
     * Compared with serverHost in setServerIp to decide the scheme; being a final literal, it is a
     * constant and can sit anywhere.
     */
    private static final String defaultHost = "login.service.example";

    /**
     * Only these two appId values make addCommonParams attach a sign; 31 also makes signParams
     * switch to its alternate key.
     */
    public static final int APP_ID_11 = 11;
    public static final int APP_ID_31 = 31;

    /**
     * Initial values always use https and the default host. resetRequestURL reassigns each of
     * these 24 fields, so a new URL field also needs a line there, or it keeps pointing at the old
     * host after setServerIp.
     */
    public static String verifyWeakPasswordUrl = HTTPS_PREFIX + serverHost + "/app/verifyWeakPassword";
    public static String rsaKeyUrl = HTTPS_PREFIX + serverHost + "/app/rsakey";
    public static String checkAccountUrl = HTTPS_PREFIX + serverHost + "/app/checkAccount";
    public static String sendRandCodeUrl = HTTPS_PREFIX + serverHost + "/app/sendRandCode";
    public static String getRandCodeUrl = HTTPS_PREFIX + serverHost + "/app/getRandCode";
    public static String checkRandCodeUrl = HTTPS_PREFIX + serverHost + "/app/checkRandCode";
    public static String checkRandCodeForAppModifyPhoneUrl = HTTPS_PREFIX + serverHost + "/app/checkRandCodeForAppModifyPhone";
    public static String checkRandCodeForDeleteAccountUrl = HTTPS_PREFIX + serverHost + "/app/checkRandCodeForDeleteAccount";
    public static String registUrl = HTTPS_PREFIX + serverHost + "/app/regist";
    public static String loginUrl = HTTPS_PREFIX + serverHost + "/app/login";
    public static String login2Url = HTTPS_PREFIX + serverHost + "/app/login2";
    public static String checkDeleteUrl = HTTPS_PREFIX + serverHost + "/app/checkDelete/"; // 路径拼接在一起
    public static String logoutUrl = HTTPS_PREFIX + serverHost + "/app/logout";
    public static String deleteAccountV2Url = HTTPS_PREFIX + serverHost + "/app/v2/deleteAccount";
    public static String deleteAccountUrl = HTTPS_PREFIX + serverHost + "/app/deleteAccount";
    public static String verifyTokenUrl = HTTPS_PREFIX + serverHost + "/app/verifyToken";
    public static String resetPasswordUrl = HTTPS_PREFIX + serverHost + "/app/resetPassword";
    public static String resetPasswordForBindPhoneUrl = HTTPS_PREFIX + serverHost + "/app/resetPasswordForBindPhone";
    public static String modifyPasswordUrl = HTTPS_PREFIX + serverHost + "/app/modifyPassword";
    public static String verifyUserPowerUrl = HTTPS_PREFIX + serverHost + "/app/verifyUserPower";
    public static String modifyUsernameUrl = HTTPS_PREFIX + serverHost + "/app/modifyUsername";
    public static String modifyUserPhoneUrl = HTTPS_PREFIX + serverHost + "/app/modifyUserPhone";
    public static String verifyPasswordUrl = HTTPS_PREFIX + serverHost + "/app/verifyPassword";
    public static String areaCodeListUrl = HTTPS_PREFIX + serverHost + "/app/areaCodeList";

    private static String TAG = "RequestParamsFactory";

    /**
     * Returns serverHost, the host actually used in the URLs, not the public serverIp field.
     */
    public static String getServerIp() {
        return serverHost;
    }

    /**
     * Switches every endpoint to a new host in three steps: store the host, pass null to
     * LoginConfigManager.setConfig, then rebuild all URLs with a scheme chosen from the host.
     */
    public static void setServerIp(String serverIp) {
        LogUtil.d(TAG, "\nRequestParamsFactory.setServerIp(String serverIp) serverIp=" + serverIp);

        // The new host is stored before the equality test below, so a null argument throws
        // NullPointerException at equals after serverHost and the config have already changed.
        serverHost = serverIp;

        LoginConfigManager.setConfig(null);

        if (RequestParamsFactory.serverHost.equals(RequestParamsFactory.defaultHost)) {
            resetRequestURL(HTTPS_PREFIX);
        }else {
            resetRequestURL(HTTP_PREFIX);
        }
    }

    /**
     * Rebuilds all 24 URL fields from the given prefix and the current serverHost, with the same
     * paths the initialisers use; the order of the assignments does not matter.
     */
    private static void resetRequestURL(String requestPrefix) {
        LogUtil.d(TAG, "\nresetRequestURL(String requestPrefix) requestPrefix=" + requestPrefix);

        rsaKeyUrl = requestPrefix + serverHost + "/app/rsakey";
        checkAccountUrl = requestPrefix + serverHost + "/app/checkAccount";
        sendRandCodeUrl = requestPrefix + serverHost + "/app/sendRandCode";
        getRandCodeUrl = requestPrefix + serverHost + "/app/getRandCode";
        checkRandCodeUrl = requestPrefix + serverHost + "/app/checkRandCode";
        checkRandCodeForAppModifyPhoneUrl = requestPrefix + serverHost + "/app/checkRandCodeForAppModifyPhone";
        registUrl = requestPrefix + serverHost + "/app/regist";
        loginUrl = requestPrefix + serverHost + "/app/login";
        login2Url = requestPrefix + serverHost + "/app/login2";
        // Keeps the trailing slash because buildCheckDeleteRequest appends the account id directly
        // to this string.
        checkDeleteUrl = requestPrefix + serverHost + "/app/checkDelete/";
        logoutUrl = requestPrefix + serverHost + "/app/logout";
        verifyTokenUrl = requestPrefix + serverHost + "/app/verifyToken";
        resetPasswordUrl = requestPrefix + serverHost + "/app/resetPassword";
        modifyPasswordUrl = requestPrefix + serverHost + "/app/modifyPassword";
        verifyUserPowerUrl = requestPrefix + serverHost + "/app/verifyUserPower";
        modifyUsernameUrl = requestPrefix + serverHost + "/app/modifyUsername";
        verifyWeakPasswordUrl = requestPrefix + serverHost + "/app/verifyWeakPassword";
        areaCodeListUrl = requestPrefix + serverHost + "/app/areaCodeList";
        resetPasswordForBindPhoneUrl = requestPrefix + serverHost + "/app/resetPasswordForBindPhone";
        modifyUserPhoneUrl = requestPrefix + serverHost + "/app/modifyUserPhone";
        verifyPasswordUrl = requestPrefix + serverHost + "/app/verifyPassword";
        checkRandCodeForDeleteAccountUrl = requestPrefix + serverHost + "/app/checkRandCodeForDeleteAccount";
        deleteAccountV2Url = requestPrefix + serverHost + "/app/v2/deleteAccount";
        deleteAccountUrl = requestPrefix + serverHost + "/app/deleteAccount";
    }

    /**
     * Fills in the fields every request shares and signs the request, changing params.params in
     * place and returning the same object; params.params must already be a non-null map. The url
     * argument is the signing input and must match the address the request is sent to.
     */
    public static RequestParams addCommonParams(RequestParams params, String url, int appId) {
        String mac = SsoConfig.RequestBiz.macAddress;
        // The device mac is replaced by the fixed fallback whenever isValidPassword rejects it,
        // that is when it is null, empty, "0" or shorter than 6 characters; for example, "abc" is
        // replaced.
        if (!isValidPassword(mac)) {
            mac = "64ba24f2457d405dbf40346f96d80934";
        }
        params.params.put("mac", mac);
        // mac and timestamp go into the map before signing so that both are covered by the sign;
        // sign itself is added afterwards and is never part of its own input.
        params.params.put("timestamp", DeviceUtils.getTimestamp());
        // For any other appId the request is returned without a sign, and only a debug log records
        // the wrong value.
        if (appId == RequestParamsFactory.APP_ID_11 || appId ==RequestParamsFactory.APP_ID_31) {
            params.params.put("sign", signParams(url, params.params));
        } else {
            LogUtil.d(TAG, "addcommonParams() 出错了 appId 不对 ，应该为 11 或 31");
        }

        return params;
    }



    /**
     * Produces the sign as a lowercase MD5 hex digest of: the URL, then each "key=value" pair
     * sorted case-insensitively and joined with "##", then a key string. For example, the URL U
     * with appId=11, mac=M and timestamp=T hashes "U" + "appId=11##mac=M##timestamp=T" + key. The
     * map may be empty, which gives just URL plus key.
     */
    public static String signParams(String url, Map<String,String> params){
        // The array is sized from the map before iteration, so the map must not change while this
        // method runs.
        String[] keyValues = new String[params.size()];
        int i = 0;
        StringBuilder signSB = new StringBuilder();
        signSB.append(url);
        LogUtil.d("signSB with url = " + signSB);
        // 组合成 keyValues[] ，准备排序
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Values are joined with string concatenation, so a null value enters the signature as
            // the text "key=null".
            keyValues[i] = entry.getKey() + "=" + entry.getValue();
            i++;
        }

        // 给 keyValues[] 排序
        Arrays.sort(keyValues, String.CASE_INSENSITIVE_ORDER);

        // 把排序好的 数组 append 到 signSB
        for (i = 0; i < keyValues.length; i++) {
            signSB.append(keyValues[i]);
            // "##" goes only between pairs; nothing separates the URL from the first pair or the
            // last pair from the key string.
            if (i != keyValues.length - 1) {
                signSB.append("##");
            }
        }
        // 对 signSB 加密
        String keyString = XTCgetUtil.geta();

        // appId 为 31 时使用教师端的 secret
        if (params.containsKey("appId") && String.valueOf(RequestParamsFactory.APP_ID_31).equals(params.get("appId"))) {
            keyString = XTCgetUtil.getTeacherA();
        }

        // The key is appended after the pairs, so the digest covers the URL, every parameter and
        // the key in that fixed order.
        signSB.append(keyString);
        String preMd5 = signSB.toString();

        // Md5Util.md5 produces the digest; the lowercasing below with Locale.US makes the result
        // independent of the device's default locale.
        String md5 = Md5Util.md5(preMd5);
        LogUtil.d("preMd5 = "+ md5);
        // 最终加密成 32 位的 md5
        return md5.toLowerCase(Locale.US);
    }


    /**
     * Accepts a string that is non-null, not "" and not "0", with at least 6 characters. In this
     * class it is used to check the mac address in addCommonParams.
     */
    public static boolean isValidPassword(String password) {
        return password != null && !password.equals("") && !password.equals("0")
                && password.length() >= 6;
    }

    /**
     * 构建验证弱密码接口参数
     */
    public static RequestParams buildVerifyWeakPasswordRequest(String newPwd, int appId) {
        // Every builder follows the same pattern: a new RequestParams, a fresh HashMap, endpoint
        // fields, then addCommonParams with the same URL as params.url, which keeps the signed URL
        // and the target identical. The URL field is read at call time, so it reflects the latest
        // setServerIp.
        RequestParams params = new RequestParams();
        params.url = verifyWeakPasswordUrl;
        params.params = new HashMap<>();
        params.params.put("password", newPwd);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, verifyWeakPasswordUrl, appId);
    }
    /**
     * 构建检测账号接口参数
     */
    public static RequestParams buildCheckAccountRequest(String userName,String areaCode, int appId){
        // The account name is sent under the key "accountName", while most other builders use
        // "userName".
        RequestParams params = new RequestParams();
        params.url = checkAccountUrl;
        params.params = new HashMap<>();
        params.params.put("accountName", userName);
        params.params.put("areaCode", areaCode);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, checkAccountUrl, appId);
    }
    /**
     * 构建发送验证码接口参数
     */
    public static RequestParams buildSendRandCodeRequest(String userName,
                                                         String areaCode, String language, int codeType, int appId) {
        // codeType is converted to a string, since the signature and map hold only text values.
        RequestParams params = new RequestParams();
        params.url = sendRandCodeUrl;
        params.params = new HashMap<>();
        params.params.put("appId", String.valueOf(appId));
        params.params.put("areaCode", areaCode);
        params.params.put("userName", userName);
        params.params.put("codeType", String.valueOf(codeType));
        params.params.put("language", language);
        return addCommonParams(params, sendRandCodeUrl, appId);
    }
    /**
     * 构建获取RSA加密公钥的接口参数
     */
    public static RequestParams buildRsaKeyRequest(int appId) {
        // This request carries only appId plus the common mac, timestamp and sign fields.
        RequestParams params = new RequestParams();
        params.url = rsaKeyUrl;
        params.params = new HashMap<>();
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, rsaKeyUrl, appId);
    }
    /**
     * 构建获取随机码图片接口参数
     */
    public static RequestParams buildGetRandCodeRequest(int codeType, int width, int height, int appId) {
        RequestParams params = new RequestParams();
        params.url = getRandCodeUrl;
        // Logs the current URL, which shows whether setServerIp has switched host or scheme.
        LogUtil.d(TAG, "GET_RAND_CODE_URI" + getRandCodeUrl);
        params.params = new HashMap<>();
        params.params.put("codeType", String.valueOf(codeType));
        params.params.put("width", String.valueOf(width));
        params.params.put("height", String.valueOf(height));
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, getRandCodeUrl, appId);
    }
    /**
     * 构建客户端检测随机码接口参数
     */
    public static RequestParams buildCheckRandCodeRequest(String randcodeKey, String randcode, int appId) {
        // randcodeKey and randcode travel as a pair; buildCheckRandCodeForAppModifyPhoneRequest
        // and buildCheckRandCodeForDeleteAccountRequest send the same three fields to other
        // endpoints.
        RequestParams params = new RequestParams();
        params.url = checkRandCodeUrl;
        params.params = new HashMap<>();
        params.params.put("randcodeKey",randcodeKey);
        params.params.put("randcode", randcode);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, checkRandCodeUrl, appId);
    }
    /**
     * 构建客户端检测随机码接口（应用发起改绑手机验证码校验）
     */
    public static RequestParams buildCheckRandCodeForAppModifyPhoneRequest(
            String randcodeKey,
            String randcode, int appId) {
        RequestParams params = new RequestParams();
        params.url = checkRandCodeForAppModifyPhoneUrl;
        params.params = new HashMap<>();
        params.params.put("randcodeKey",randcodeKey);
        params.params.put("randcode", randcode);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, checkRandCodeForAppModifyPhoneUrl, appId);
    }

    /**
     * 构建校验销户验证码接口参数
     */
    public static RequestParams buildCheckRandCodeForDeleteAccountRequest(String randcodeKey, String randcode, int appId) {
        RequestParams params = new RequestParams();
        params.url = checkRandCodeForDeleteAccountUrl;
        params.params = new HashMap<>();
        params.params.put("randcodeKey", randcodeKey);
        params.params.put("randcode", randcode);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, checkRandCodeForDeleteAccountUrl, appId);
    }

    /**
     *  构建登录接口参数
     * */
    public static RequestParams buildLoginRequest(String username,
                                                  String encryptPwd, int days, String deviceId, int appId, String areaCode) {
        // The password is passed through as given, and days is converted to its decimal string
        // before it is stored.
        RequestParams params = new RequestParams();
        params.url = loginUrl;
        params.params = new HashMap<>();
        params.params.put("userName", username);
        params.params.put("password", encryptPwd);
        params.params.put("days", String.valueOf(days));
        params.params.put("deviceId", deviceId);
        params.params.put("appId", String.valueOf(appId));
        params.params.put("areaCode", areaCode);
        return addCommonParams(params, loginUrl, appId);
    }

    /**
     * 构建检测是否已删除的接口参数
     */
    public static RequestParams buildCheckDeleteRequest(String accountId, int appId){
        RequestParams params = new RequestParams();
        // The account id becomes part of the path, for example checkDeleteUrl + "123" gives
        // ".../app/checkDelete/123". That full path is also the signing input, so the sign differs
        // for each account.
        params.url = checkDeleteUrl + accountId;
        params.params = new HashMap<>();
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, checkDeleteUrl + accountId, appId);
    }

    /**
     * 构建登录接口参数2（带验证码）
     */
    public static RequestParams buildLogin2Request(String username,
             String encryptPwd, int days, String deviceId, String randcodeKey,
                      String randcode, int appId, String areaCode,
                      String deviceModel) {
        // Same fields as buildLoginRequest, plus randcodeKey, randcode and deviceModel for the
        // login that needs a code.
        RequestParams params = new RequestParams();
        params.url = login2Url;
        params.params = new HashMap<>();
        params.params.put("userName", username);
        params.params.put("password", encryptPwd);
        params.params.put("days", String.valueOf(days));
        params.params.put("randcodeKey", randcodeKey);
        params.params.put("randcode", randcode);
        params.params.put("deviceId", deviceId);
        params.params.put("appId", String.valueOf(appId));
        params.params.put("areaCode", areaCode);
        params.params.put("deviceModel", deviceModel);
        return addCommonParams(params, login2Url, appId);
    }
    /**
     * 构建注册接口参数
     */
    public static RequestParams buildRegistRequest(String userName, String areaCode,
             String encryptPwd, String randcodeKey, String randcode,String deviceId, int days, int appId) {
        // Registration sends the code pair together with deviceId and days, like the two login
        // builders.
        RequestParams params = new RequestParams();
        params.url = registUrl;
        params.params = new HashMap<>();
        params.params.put("userName", userName);
        params.params.put("areaCode", areaCode);
        params.params.put("password", encryptPwd);
        params.params.put("randcodeKey", randcodeKey);
        params.params.put("randcode", randcode);
        params.params.put("deviceId", deviceId);
        params.params.put("days", String.valueOf(days));
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, registUrl, appId);
    }
    /**
     * 构建退出登录接口参数
     */
    public static RequestParams buildLogoutRequest(String ticket, int appId){
        // The ticket is sent as given; if it is null, the map holds null and the sign covers
        // "ticket=null".
        RequestParams params = new RequestParams();
        params.url = logoutUrl;
        params.params = new HashMap<>();
        params.params.put("ticket", ticket);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, logoutUrl, appId);
    }
    /**
     * 构建销毁账号接口参数
     */
    public static RequestParams buildDeleteAccountV2Request(String accountId, int appId, String checkcode, String areaCode, String userName) {
        // The V2 endpoint authorises with a checkcode, whereas buildDeleteAccountRequest sends an
        // encrypted password and a jsoncallback value.
        RequestParams params = new RequestParams();
        params.url = deleteAccountV2Url;
        params.params = new HashMap<>();
        params.params.put("accountId", accountId);
        params.params.put("appId", String.valueOf(appId));
        params.params.put("checkcode", checkcode);
        params.params.put("areaCode", areaCode);
        params.params.put("userName", userName);

        return addCommonParams(params, deleteAccountV2Url, appId);
    }

    /**
     * 构建销毁账号接口参数
     */
    public static RequestParams buildDeleteAccountRequest(String accountId, int appId, String encryptPwd, String areaCode, String userName, String js_token) {
        RequestParams params = new RequestParams();
        params.url = deleteAccountUrl;
        params.params = new HashMap<>();
        params.params.put("accountId", accountId);
        params.params.put("appId", String.valueOf(appId));
        params.params.put("password", encryptPwd);
        params.params.put("areaCode", areaCode);
        params.params.put("userName", userName);
        // js_token is stored under the key "jsoncallback", and that name is the one that takes
        // part in sorting and signing.
        params.params.put("jsoncallback", js_token);

        return addCommonParams(params, deleteAccountUrl, appId);
    }
    /**
     * 构建校验token接口参数
     */
    public static RequestParams buildVerifyTokenRequest(String ticket, int appId){
        // Mirrors buildLogoutRequest field for field; only the endpoint differs.
        RequestParams params = new RequestParams();
        params.url = verifyTokenUrl;
        params.params = new HashMap<>();
        params.params.put("ticket", ticket);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, verifyTokenUrl, appId);
    }
    /**
     * 构建重置密码接口参数
     */
    public static RequestParams buildResetPasswordRequest(String userName,String areaCode,
             String encryptNewPassword, String randcodeKey,String randcode, int appId){
        // The new password is sent under the key "password", not "newPassword".
        RequestParams params = new RequestParams();
        params.url = resetPasswordUrl;
        params.params = new HashMap<>();
        params.params.put("userName", userName);
        params.params.put("areaCode", areaCode);
        params.params.put("password", encryptNewPassword);
        params.params.put("randcodeKey",randcodeKey);
        params.params.put("randcode", randcode);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, resetPasswordUrl, appId);
    }
    /**
     * 构建修改密码接口参数
     */
    public static RequestParams buildModifyPasswordRequest(String accountId, String encryptOldPassword, String encryptNewPassword,String ticket, int appId) {
        // Both old and new passwords are sent, with the ticket and accountId.
        RequestParams params = new RequestParams();
        params.url = modifyPasswordUrl;
        params.params = new HashMap<>();
        params.params.put("accountId", accountId);
        params.params.put("oldPassword", encryptOldPassword);
        params.params.put("newPassword", encryptNewPassword);
        params.params.put("ticket", ticket);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, modifyPasswordUrl, appId);
    }
    /**
     * 构建校验用户权限接口参数
     */
    public static RequestParams buildVerifyUserPowerRequest(String accountId,
          String encryptPwd, String ticket, int appId) {
        // Sends the password, ticket and accountId to the endpoint that checks the user's power.
        RequestParams params = new RequestParams();
        params.url = verifyUserPowerUrl;
        params.params = new HashMap<>();
        params.params.put("accountId", accountId);
        params.params.put("password", encryptPwd);
        params.params.put("ticket", ticket);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, verifyUserPowerUrl, appId);
    }
    /**
     * 构建修改用户名接口参数
     */
    public static RequestParams buildModifyUsernameRequest(String accountId, String username,
                                String areaCode,String randcodeKey,String randcode,String checkcode, String ticket, int appId) {
        // Carries both a randcodeKey/randcode pair and a checkcode, along with the ticket.
        RequestParams params = new RequestParams();
        params.url = modifyUsernameUrl;
        params.params = new HashMap<>();
        params.params.put("accountId", accountId);
        params.params.put("userName", username);
        params.params.put("areaCode", areaCode);
        params.params.put("randcodeKey",randcodeKey);
        params.params.put("randcode", randcode);
        params.params.put("checkcode", checkcode);
        params.params.put("ticket", ticket);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, modifyUsernameUrl, appId);
    }
    /**
     * 构建修改绑定手机号接口参数
     */
    public static RequestParams buildModifyUserPhoneRequest(int appId, String userName,
        String userNameOld, String pwd, String areaCodeOld, String areaCode,
        String accountId, String checkcode, String ticket) {
        // Unlike the other builders, this one leaves out some fields when they are null instead of
        // storing null values.
        RequestParams params = new RequestParams();
        params.url = modifyUserPhoneUrl;
        params.params = new HashMap<>();
        params.params.put("appId", String.valueOf(appId));
        params.params.put("userName", userName);
        // A null field is omitted entirely, so it neither reaches the server nor enters the
        // signature as "key=null". userName, password and areaCode are always put, even when null.
        if (userNameOld != null) {
            params.params.put("userNameOld", userNameOld);
        }
        params.params.put("password", pwd);
        if (areaCodeOld != null) {
            params.params.put("areaCodeOld", areaCodeOld);
        }
        params.params.put("areaCode", areaCode);
        if (accountId != null) {
            params.params.put("accountId", accountId);
        }
        if (checkcode != null) {
            params.params.put("checkcode", checkcode);
        }
        if (ticket != null) {
            params.params.put("ticket", ticket);
        }
        return addCommonParams(params, modifyUserPhoneUrl, appId);
    }
    /**
     * 构建校验密码接口参数
     */
    public static RequestParams buildVerifyPasswordRequest(int appId, String username,
            String password,String areaCode) {
        // Sends the plain password argument under "password"; this method does not transform it.
        RequestParams params = new RequestParams();
        params.url = verifyPasswordUrl;
        params.params = new HashMap<>();
        params.params.put("appId", String.valueOf(appId));
        params.params.put("userName", username);
        params.params.put("password", password);
        params.params.put("areaCode", areaCode);
        return addCommonParams(params, verifyPasswordUrl, appId);
    }
    /**
     * 构建获取国家、地区代码列表接口参数
     */
    public static RequestParams buildAreaCodeListRequest(int appId) {
        // Besides the common fields, this request carries only appId.
        RequestParams params = new RequestParams();
        params.url = areaCodeListUrl;
        params.params = new HashMap<>();
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, areaCodeListUrl, appId);
    }
    /**
     * 构建通过绑定手机重置密码接口参数
     */
    public static RequestParams buildResetPasswordForBindPhoneRequest(String getPassPhone, String receivePhone,
            String getPassAreaCode, String receiveAreaCode, String randcode, String password, int appId) {
        // Two phone and area-code pairs are sent: getPass* for the account being reset and
        // receive* for the phone that got the code.
        RequestParams params = new RequestParams();
        params.url = resetPasswordForBindPhoneUrl;
        params.params = new HashMap<>();
        params.params.put("getPassPhone", getPassPhone);
        params.params.put("receivePhone", receivePhone);
        params.params.put("getPassAreaCode", getPassAreaCode);
        params.params.put("receiveAreaCode", receiveAreaCode);
        params.params.put("randcode", randcode);
        params.params.put("password", password);
        params.params.put("appId", String.valueOf(appId));
        return addCommonParams(params, resetPasswordForBindPhoneUrl, appId);
    }
}
