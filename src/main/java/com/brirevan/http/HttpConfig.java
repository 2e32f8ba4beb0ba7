/*
 * Keeps HTTP-related settings in a process-wide singleton backed by SharedPreferences: the RSA
 * public key and encryption switch, per-authId gray codes, a manual gray-code override, and
 * HttpDns parameters. Every change to the key or the switch re-runs applyEncryption, and so does
 * construction, so ClientParamHelper follows the stored values. saveServerGrayCode reads the
 * manual override, so an override saved first replaces the server value in every later save.
 */
package com.brirevan.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brirevan.data.device.DeviceDataTool;
import com.brirevan.http.client.ClientParamHelper;
import com.brirevan.log.LogUtil;

/**
 * http数据存取
 */
public class HttpConfig {


    /**
     * Stores HTTP settings in the private preferences file "com.brirevan.data.http" and forwards device
     * identity calls to DeviceDataTool.
     */
    private static final String TAG = HttpLogTag.tag("HttpConfig");
    /**
     * Created on the first getInstance call. preferences and deviceDataTool are static and are set
     * by that same constructor, so no other member works before it has run.
     */
    private static HttpConfig instance;
    private static DeviceDataTool deviceDataTool;
    private static SharedPreferences preferences;

    private HttpConfig(Context context) {
        // The application context is preferred so that the singleton does not hold on to an
        // Activity.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        // The write helpers below use commit(), which writes to disk synchronously and returns
        // whether it succeeded.
        preferences = context.getSharedPreferences("com.brirevan.data.http", Context.MODE_PRIVATE);
        deviceDataTool = DeviceDataTool.getInstance(context);
        applyEncryption();
    }

    /**
     * 把保存的加密开关与 RSA 公钥交给拼请求头的 ClientParamHelper：开关为 1 且有公钥时加密
     */
    private void applyEncryption() {
        String rsaPublicKey = getRsaPublicKey();
        if (!TextUtils.isEmpty(rsaPublicKey)) {
            ClientParamHelper.getInstance().setPublicKey(rsaPublicKey);
        }
        // setPublicKey is skipped for an empty key, so clearing the key only turns encryption off.
        // A switch of 1 with no saved key also leaves encryption off.
        ClientParamHelper.getInstance().setEncrypt(getEncSwitch() == 1 && !TextUtils.isEmpty(rsaPublicKey));
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static HttpConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpConfig.class) {
                if (instance == null) {
                    instance = new HttpConfig(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    private boolean saveInt(String key, int value) {
        return getEditor().putInt(key, value).commit();
    }

    /**
     * Unset int and long keys read as 0, which the HttpDns getters below rely on to mean "not
     * configured".
     */
    private int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    private int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    private boolean saveLong(String key, long value) {
        return getEditor().putLong(key, value).commit();
    }

    private long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    private long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    private boolean saveString(String key, String value) {
        return getEditor().putString(key, value).commit();
    }

    private String getString(String key) {
        return preferences.getString(key, "");
    }

    private String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    private boolean saveBoolean(String key, boolean value) {
        return getEditor().putBoolean(key, value).commit();
    }

    private boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    private boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getDeviceId(String imei) {
        return deviceDataTool.getDeviceId(imei);
    }

    public String getMachineId() {
        return deviceDataTool.getMachineId();
    }

    public String getMacAddress(Context context) {
        return deviceDataTool.getMacAddress(context);
    }

    /**
     * 保存rsa公钥
     *
     */
    public void saveRsaPublicKey(String rsaPublicKey) {
        saveString("RsaPublicKey", rsaPublicKey);
        applyEncryption();
    }

    /**
     * 清除rsa公钥
     *
     */
    public void clearRsaPublicKey() {
        // Clearing stores an empty string rather than removing the key; getRsaPublicKey reads both
        // cases as empty.
        saveString("RsaPublicKey", "");
        applyEncryption();
    }

    public String getRsaPublicKey() {
        return preferences.getString("RsaPublicKey", "");
    }


    public void saveEncSwitch(Integer encSwitch) {
        // A null switch is stored as 0, which means encryption off.
        saveInt("EncSwitch", encSwitch == null ? 0 : encSwitch);
        applyEncryption();
    }

    public void clearEncSwitch() {
        saveInt("EncSwitch", 0);
        applyEncryption();
    }

    public int getEncSwitch() {
        return getInt("EncSwitch", 0);
    }

    /**
     * Stored under "grayCode:" plus the authId, for example "grayCode:7". A null grayCode is
     * stored as an empty string, which getGrayCode reads back as null. A null authId is logged and
     * nothing is saved.
     */
    public void saveGrayCode(Integer authId, Integer grayCode) {
        if (authId == null) {
            LogUtil.e(TAG, "authId is null");
            return;
        }
        String grayCodeStr = "";
        if (grayCode != null) {
            grayCodeStr = grayCode + "";
        }
        saveString("grayCode:" + authId.toString(), grayCodeStr);
        LogUtil.d(TAG, "updateGrayCode authId:" + authId + ",grayCode:" + grayCode);
    }

    @Deprecated
    public String getGrayCode(Integer authId) {
        if (authId == null) {
            LogUtil.e(TAG, "authId is null");
            return null;
        }
        String grayCodeStr = getString("grayCode:" + authId.toString());
        if (TextUtils.isEmpty(grayCodeStr)) {
            return null;
        } else {
            return grayCodeStr;
        }
    }

    public void saveServerGrayCode(Integer authId, Integer greycode) {
        if (authId == null) {
            LogUtil.e(TAG, "authId is null");
            return;
        }
        String serverGreyCode = "";
        if (greycode != null) {
            serverGreyCode = greycode + "";
        }
        // A non-empty manual override replaces the server value. For example,
        // saveServerGrayCode(7, 2) with the override "5" stores "5" under "serverGreyCode:7".
        String manualGreyCode = getManualServerGrayCode();
        if (!TextUtils.isEmpty(manualGreyCode)) {
            LogUtil.i(TAG, "使用手动设置的灰度值：" + manualGreyCode);
            serverGreyCode = manualGreyCode;
        }
        saveString("serverGreyCode:" + authId.toString(), serverGreyCode);
        LogUtil.d(TAG, "updateServerGrayCode saveServerGreyCode authId:" + authId + ",serverGreyCode:" + greycode);
    }

    public String getServerGrayCode(Integer authId) {
        if (authId == null) {
            LogUtil.e(TAG, "authId is null");
            return null;
        }
        // An unset or empty entry returns null, the same result as a null authId.
        String grayCodeStr = getString("serverGreyCode:" + authId.toString(), "");

        if ("".equals(grayCodeStr)) {
            return null;
        } else {
            return grayCodeStr;
        }
    }

    public boolean isGreyEnvironment(Integer authId) {
        boolean result = false;
        String serverGreyCode = getServerGrayCode(authId);
        LogUtil.d(TAG, "isGreyEnvironment authId:" + authId + ",serverGreyCode:" + serverGreyCode);
        // Only a stored number above zero counts. "3" gives true; "0" or no entry gives false; a
        // non-numeric value such as "abc" is logged and gives false.
        if (!TextUtils.isEmpty(serverGreyCode)) {
            try {
                Integer serverGreyCodeInt = Integer.valueOf(serverGreyCode);
                if (serverGreyCodeInt != null && serverGreyCodeInt > 0) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }
        return result;
    }

    /**
     * Null is stored as empty, which turns the override off for later saveServerGrayCode calls.
     * Values already stored are not rewritten.
     */
    public void saveManualServerGrayCode(String manualServerGreyCode) {
        if (manualServerGreyCode == null) {
            manualServerGreyCode = "";
        }
        saveString("manualServerGreyCode", manualServerGreyCode);
        LogUtil.d(TAG, "saveManualServerGreyCode:" + manualServerGreyCode);
    }

    private String getManualServerGrayCode() {
        String manualGreyCodeStr = getString("manualServerGreyCode");
        if (TextUtils.isEmpty(manualGreyCodeStr)) {
            return null;
        } else {
            LogUtil.d(TAG, "getManualServerGreyCode,manualGreyCode:" + manualGreyCodeStr);
            return manualGreyCodeStr;
        }
    }

    /**
     * 存储腾讯dns解析的ip地址
     *
     * @param tencentDnsIp
     */
    public void saveTencentDnsIp(String tencentDnsIp){
        // Not validated here; HttpManager passes any non-empty value on to DnsConfig.
        saveString("tencent_dns_ip",tencentDnsIp);
    }

    /**
     * 获取上一次腾讯的dns解析Ip
     *
     */
    public String getTencentDnsIp(){
        return getString("tencent_dns_ip");
    }

    /**
     * 保存httpdns解析数据缓存时间
     *
     */
    public void saveHttpDnsCacheTime(int httpDnscacheTime) {
        saveInt("httpdns_cache_time", httpDnscacheTime);
    }

    /**
     * 获取httpdns解析数据缓存时间
     *
     */
    public int getHttpDnsCacheTime() {
        // Returns 0 when never saved, and HttpManager then keeps DnsConfig's own cache time.
        return getInt("httpdns_cache_time");
    }

    /**
     * 保存httpdns开关
     *
     */
    public void saveHttpDnsSwitch(int httpDnsSwitch) {
        saveInt("httpdns_switch", httpDnsSwitch);
    }

    /**
     * 获取httpdns开关
     *
     */
    public int getHttpDnsSwitch() {
        // HttpDns is enabled only when this reads exactly 1; an unset switch reads 0.
        return getInt("httpdns_switch");
    }

    /**
     * 保存httpdns解析时间间隔
     *
     */
    public void saveHttpDnsTtl(int httpDnsTtl) {
        saveInt("httpdns_ttl", httpDnsTtl);
    }

    /**
     * 获取httpdns解析时间间隔
     *
     */
    public int getHttpDnsTtl() {
        // Returns 0 when never saved, and HttpManager then keeps DnsConfig's own ttl.
        return getInt("httpdns_ttl");
    }
}
