/*
 * Works out the telephone area code to use for the user and maps country codes to display names.
 * getUserAreaCode prefers the code saved at the last login under "last.area.code". Otherwise
 * getAreaCode tries, in order, the international prefix of the SIM's line number, the SIM's
 * country ISO, then the system locale country. It maps a country code to an area code through the
 * CountryOrRegionApi service found via Router. When that mapping fails, the default depends on the
 * APK-type check in AppFunSupportUtil: 852 and HK when it passes, 86 and CN otherwise.
 */
package com.brirevan.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.brirevan.common.bigdata.LibBeh;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.common.shared.ShareToolManger;
import com.brirevan.common.shared.SharedTool;
import com.brirevan.component.api.account.CountryOrRegionApi;
import com.brirevan.component.api.account.bean.CountryOrRegion;
import com.brirevan.component.core.ComponentNotFoundException;
import com.brirevan.component.core.Router;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Locale;

public class AreaCodeUtil {

    private static final String TAG = "AreaCodeUtil";

    public static final String DEFAULT_COUNTRY = "CN";

    /**
     * getAreaCode only parses a line number that starts with this prefix; any other number falls
     * through to the SIM country lookup.
     */
    public static final String AREA_CODE_PLUS = "+";
    /** 获取不到手机号和国家码时候的默认中国的区号*/
    public static final String DEFAULT_AREA_CODE = "86";

    /** 港澳台版默认区域码 */
    public static final String DEFAULT_AREA_CODE_HK = "852";
    public static final String DEFAULT_AREA_CODE_MO = "853";
    public static final String DEFAULT_AREA_CODE_TW = "886";
    /** 印尼区域码 */
    public static final String DEFAULT_AREA_CODE_IN = "62";


    /** 港澳台版默认国家码 */
    public static final String DEFAULT_COUNTRY_AREA_HK = "HK";
    public static final String DEFAULT_COUNTRY_AREA_MO = "MO";
    public static final String DEFAULT_COUNTRY_AREA_TW = "TW";
    /** 印尼的国家码 */
    public static final String DEFAULT_COUNTRY_AREA_IN = "ID";
    /** 泰国的默认区域码 */
    public static final String DEFAULT_AREA_CODE_TH = "66";
    public static final String DEFAULT_COUNTRY_AREA_TH = "TH";

    /**
     * 返回默认的AreaCode 中国为 86  港澳台版为 852
     */
    public static String getDefaultAreaCode() {
        // Also the fallback used by getAreaCodeByCountryCode whenever no region is found.
        if (AppFunSupportUtil.isOkiiApkType()) {
            LogUtil.d(TAG, "getDefaultCountryOrRegion() 港澳台版 返回默认的区号为： " + DEFAULT_AREA_CODE_HK);
            return DEFAULT_AREA_CODE_HK;
        } else {
            LogUtil.d(TAG, "getDefaultCountryOrRegion() 返回默认的区号为： " + DEFAULT_AREA_CODE);
            return DEFAULT_AREA_CODE;
        }
    }

    /**
     * 返回默认的CountryCode 中国为 CN  港澳台版为 HK
     */
    public static String getDefaultCountryOrRegion(){
        if (AppFunSupportUtil.isOkiiApkType()) {
            LogUtil.d(TAG, "getDefaultCountryOrRegion() 港澳台版 返回默认的地区码为： " + DEFAULT_COUNTRY_AREA_HK);
            return DEFAULT_COUNTRY_AREA_HK;
        } else {
            LogUtil.d(TAG, "getDefaultCountryOrRegion() 返回默认的地区码为： " + DEFAULT_COUNTRY);
            return DEFAULT_COUNTRY;
        }
    }

    /**
     * get country name by countryCode if not found, return ""
     */
    public static String getCountryNameByCountryCode(Context context, String countryCode) {
        Resources res = context.getResources();
        // The resource name is the country code upper-cased in the English locale, so "hk" and
        // "HK" both look up a string resource named HK in the app package. An id of 0 means no
        // such resource and gives "".
        int idD = res.getIdentifier(countryCode.toUpperCase(Locale.ENGLISH),
                "string", context.getApplicationContext().getPackageName());
        if (idD == 0) {
            LogUtil.e(TAG, "countryCode " + countryCode + " is NULL!");
            return "";
        }
        String countryName = res.getString(idD);
        return countryName;
    }

    /**
     * 获取区号
     * @param context 上下文
     * @return 区号
     */
    public static String getAreaCode(Context context) {
        // Stays null if parsing the line number throws, so the method can return null on that
        // path.
        String areaCode=null;
        String line1Number=getLine1Number(context);
        if(line1Number!=null && line1Number.startsWith(AREA_CODE_PLUS)){
            // sim卡的手机号以 +区号 开头，解析出其中的区号
            try {
                // An empty default region is passed, so parsing relies on the leading plus; a
                // number beginning +44 yields "44".
                areaCode = "" + PhoneNumberUtil.getInstance().parse(line1Number, "").getCountryCode();
                LogUtil.d(TAG,"getAreaCode() 通过PhoneNumberUtil转换后 areaCode为 ："+areaCode);
            } catch (Exception e) {
                LogUtil.d(TAG,"getAreaCode() 通过PhoneNumberUtil转换出现异常 : "+Log.getStackTraceString(e));
            }
        }else{
            //  根据手机号拿不到的 根据运营商吐出的sim卡归属地国家码转区号
            String simCountryIso=getSimCountryIso(context);
            if(TextUtils.isEmpty(simCountryIso)){
                //  拿不到sim卡国家码时，根据系统的国家码转区号
                String localCountry = SystemLanguageUtil.getLocalCountry(context);
                // Falls back to an empty language when no preferred locale is available; the
                // language is only used in the reported event.
                String language = SystemLanguageUtil.getSysPreferredLocale(context)!=null?SystemLanguageUtil.getSysPreferredLocale(context).getLanguage():"";
                areaCode=getAreaCodeByCountryCode(context,localCountry);
                HashMap<String,String> map = new HashMap<>();
                map.put("language",language);
                map.put("country",localCountry);
                map.put("areaCode",areaCode);
                // Reports the language, the locale country and the derived area code to LibBeh
                // with the event value 1 as passed, only on this locale fallback path.
                LibBeh.libEvent(context,1,map);
                LogUtil.d(TAG,"getAreaCode() simCountryIso为空，通过 localCountry["+localCountry+"] 转换出现 得到的 areaCode 为："+areaCode);
            }else{
                areaCode=getAreaCodeByCountryCode(context,simCountryIso);
                LogUtil.d(TAG,"getAreaCode() 通过simCountryIso 转换出现 得到的 areaCode 为："+areaCode);
            }
        }
        return areaCode;
    }

    private static String getAreaCodeByCountryCode(Context context, String countryCode){
        CountryOrRegion region = null;
        try {
            // A ComponentNotFoundException is logged and leaves region null, which leads to the
            // default area code, as does a null query result.
            region = Router.getService(CountryOrRegionApi.class).queryByCountryCode(context, countryCode);
        } catch (ComponentNotFoundException e) {
            LogUtil.e(TAG, e);
        }
        if (region != null) {
            // Appending "" turns the area code into a String, so 66 becomes "66".
            return region.getAreaCode() + "";
        } else {
            //  查不到对应的国家或地区时返回默认区号
            return getDefaultAreaCode();
        }
    }

    /**
     * 获取sim卡的手机号
     */
    private static String getLine1Number(Context context){
        // Returns null when there is no TelephonyManager or READ_PHONE_STATE is not granted; the
        // caller treats null like a number without the plus prefix.
        String line1Number=null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm==null){
            LogUtil.e(TAG,"getLine1Number() telephonyManager == null，返回 null");
            return line1Number;
        }
        // 获取手机号需要 READ_PHONE_STATE 权限，没有权限时返回 null
        if (PermissionChecker.checkCallingOrSelfPermission(context, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED){
            line1Number=tm.getLine1Number();//获取sim卡的手机号
            LogUtil.d(TAG,"getLine1Number() 获取到的手机号为： "+line1Number);
            return line1Number;
        } else {
            LogUtil.d(TAG,"getLine1Number() 权限获取不到，返回null ");
            return null;
        }
    }

    /**
     * 运营商的sim卡对应国家码
     */
    private static String getSimCountryIso(Context context){
        String simCountryIso=null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if(tm==null){
            LogUtil.e(TAG,"getSimCountryIso() telephonyManager == null，返回 null");
            return simCountryIso;
        }
        // A null or empty result makes getAreaCode fall back to the system locale country.
        simCountryIso=tm.getSimCountryIso();
        if(!TextUtils.isEmpty(simCountryIso)){
            simCountryIso=simCountryIso.toUpperCase(Locale.US);  // 转大写 防止有小写的国家码
        }
        LogUtil.d(TAG,"getSimCountryIso() = "+simCountryIso);
        return simCountryIso;
    }

    /**
     * 获取用户区号
     * 优先使用本地保存的上一次登录的区号
     * 如果没有,就用上面的getAreaCode方法
     *
     * @param context 上下文
     * @return 用户区号
     */
    public static String getUserAreaCode(Context context) {
        SharedTool shareToolManger = ShareToolManger.getDefaultInstance(context);
        // Same key that setLastLoginAreaCode writes. An empty or null value triggers a live
        // lookup, whose result is returned but not saved.
        String areaCode = shareToolManger.getString("last.area.code");
        LogUtil.d(TAG, "LAST_AREA_CODE:" + areaCode);
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = getAreaCode(context);
        }
        LogUtil.d(TAG, "areaCode:" + areaCode);
        return areaCode;
    }

    /**
     * android 登录的时候存入本地区号
     */
    public static void setLastLoginAreaCode(Context context, String areaCode) {
        // Saving an empty value means later getUserAreaCode calls compute the code afresh.
        SharedTool shareToolManger = ShareToolManger.getDefaultInstance(context);
        shareToolManger.saveString("last.area.code", areaCode);
    }

}
