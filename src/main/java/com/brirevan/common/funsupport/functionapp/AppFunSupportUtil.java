/*
 * Picks the package id, brand code, app name, log file name and feature switches from one static
 * ApkType string, which setApkType must fill in at startup. The is-type checks throw
 * IllegalStateException while ApkType is still empty. getApplicationId and getLogFileName throw
 * for any value outside the three AppType strings. getAppRegistrationPlace maps the user's area
 * code, read through AreaCodeUtil, to a RegistrationPlace, and the four region helpers compare
 * against that result.
 */
package com.brirevan.common.funsupport.functionapp;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.R;
import com.brirevan.common.util.AreaCodeUtil;
import com.brirevan.common.util.ResUtil;
import com.brirevan.log.LogUtil;

/**
 * desc : 区分app 多语言下，软件的各项功能支持情况；
 *
 */

public class AppFunSupportUtil {
    /**
     * Starts empty and is filled by setApkType; isXtc, isImoo and isOkiiApkType throw while it is
     * empty or null.
     */
    private static String ApkType="";

    interface AppPackageName{
        String PACKAGE_IMOO = "com.imoo.watch.teacher";
        //xtc的包名
        String PACKAGE_XTC = "com.drabeza.watch.teacher";
        //HKMacaoTW的包名
        String PACKAGE_XTC_HkMoTw = "com.drabeza.watch.hkteacher";
    }

    public interface AppType{
        //xtc
        String XTC = "xtc";
        //HKMacaoTW
        String XTC_HkMoTw = "okii";
        //imoo
        String IMOO = "imoo";
    }

    public interface BrandVersion {
        // xtc品牌代号
        String BRAND_XTC = "A";
        // Imoo品牌代号
        String BRAND_IMOO = "A_imoo";
    }


    /**
     * Maps ApkType to a package name by exact string match; any other value, empty included,
     * throws instead of falling back to a default.
     */
    public static String getApplicationId(){
        if(AppFunSupportUtil.AppType.IMOO.equals(ApkType)){
            return AppFunSupportUtil.AppPackageName.PACKAGE_IMOO;
        }else if(AppFunSupportUtil.AppType.XTC_HkMoTw.equals(ApkType)){
            return AppFunSupportUtil.AppPackageName.PACKAGE_XTC_HkMoTw;
        }else if(AppFunSupportUtil.AppType.XTC.equals(ApkType)){
            return AppFunSupportUtil.AppPackageName.PACKAGE_XTC;
        }else{
            throw new IllegalStateException("ApkType没有初始化");
        }
    }

    public static int getIcon() {
        return R.drawable.ic_download;
    }

    public static int getSmallIcon() {
        return R.drawable.xtc_small_icon;
    }

    public static String getBrandVersion() {
        return isImoo() ? BrandVersion.BRAND_IMOO : BrandVersion.BRAND_XTC;
    }

    public static int getAppNameId() {
        return isImoo() ? R.string.watch_app_name_imoo : R.string.watch_app_name;
    }

    public static String getAppName(Context context) {
        return ResUtil.getString(context, getAppNameId());
    }



    /**
     * True only when ApkType is neither IMOO nor XTC_HkMoTw; an unrecognised non-empty value such
     * as "abc" passes both checks and so returns true.
     */
    public static boolean isSupportAppShare() {
       return (!isImoo() && !isOkiiApkType());
    }

    /**
     * 是否支持客服咨询
     */
    public static boolean isSupportCustomerService() {
        return !isImoo() && !isOkiiApkType();
    }

    /**
     * 是否支持圈子页面
     */
    public static boolean isSupportCirclePage() {
        return !isImoo() && !isOkiiApkType();
    }
    /**
     * 是否支持更新
     */
    public static boolean isSupportAppUpdate() {
        return !isImoo() && !isOkiiApkType();
    }

    /**
     * 是否支持谷歌推送
     */
    public static boolean isSupportGooglePush(){
        // The exact negation of the other feature switches: true for IMOO and XTC_HkMoTw, false
        // for XTC or any unrecognised value.
        return isImoo() || isOkiiApkType();
    }

    /**
     * 是否支持天气
     */
    public static boolean isSupportTimeRemindWeather() {
        return !isImoo() && !isOkiiApkType();
    }


    /**
     * 是否支持语音转文字
     */
    public static boolean isSupportVoiceToWord() {
        return !isImoo() && !isOkiiApkType();
    }

    /**
     * Uses the same three-way match as getApplicationId and throws for any other value.
     */
    public static String getLogFileName(){
        if(AppType.IMOO.equals(ApkType)){
            return "ImooTeacher";
        }else if(AppType.XTC_HkMoTw.equals(ApkType)){
            return "HkMoTwTeacher";
        }else if(AppType.XTC.equals(ApkType)){
            return "XtcTeacher";
        }
        throw new IllegalStateException("ApkType没有初始化");
    }

    /**
     * 系统初始化的时候，需要配置；
     */
    public static void setApkType(String apkType) {
        // Nothing is checked here; a stored null later counts as unset, because TextUtils.isEmpty
        // treats null as empty.
        ApkType = apkType;
    }

    public static String getApkType() {
        return ApkType;
    }

    /**
     * 是否为xtc类型
     */
    public static boolean isXtc(){
        if(TextUtils.isEmpty(ApkType)){
            throw new IllegalStateException("ApkType没有初始化");
        }
        return AppType.XTC.equals(ApkType);
    }

    /**
     * 是否为imoo类型
     */
    public static boolean isImoo(){
        if(TextUtils.isEmpty(ApkType)){
            throw new IllegalStateException("ApkType没有初始化");
        }
        return AppType.IMOO.equals(ApkType);
    }

    /**
     * 为xtc的香港 澳门 台湾
     */
    public static boolean isOkiiApkType(){
        if(TextUtils.isEmpty(ApkType)){
            throw new IllegalStateException("ApkType没有初始化");
        }
        return AppType.XTC_HkMoTw.equals(ApkType);
    }

    public static boolean isIndonisia(Context context){
        // Returns false both when the context is null and when the place differs, because equals
        // against the null result is false.
        return RegistrationPlace.Indonisia.equals(getAppRegistrationPlace(context));
    }

    public static boolean isThailand(Context context){
        return RegistrationPlace.Thailand.equals(getAppRegistrationPlace(context));
    }

    public static boolean isHKMacaoTW(Context context){
        return RegistrationPlace.HKMacaoTW.equals(getAppRegistrationPlace(context));
    }

    public static boolean isMainlandChina(Context context){
        return RegistrationPlace.MainlandChina.equals(getAppRegistrationPlace(context));
    }

    public static RegistrationPlace getAppRegistrationPlace(Context context){
        // A null context is logged and yields null rather than throwing, so callers of this method
        // must handle a null place.
        if(context==null){
            LogUtil.e("AppFunSupportUtil", "context is null");
            return null;
        }
        String areaCode = AreaCodeUtil.getUserAreaCode(context);
        LogUtil.d("AppFunSupportUtil","areaCode："+areaCode);

        // isImoo is checked only after the area code is read, and it throws here if ApkType is
        // still unset.
        if(isImoo()){
                    //Imoo Indonisia
                    if(!TextUtils.isEmpty(areaCode) && areaCode.contains("62")){
                        return RegistrationPlace.Indonisia;
                    }
                    //Imoo Thailand
                    if (!TextUtils.isEmpty(areaCode) && areaCode.contains("66")) {
                        return RegistrationPlace.Thailand;
                    }
                    //Imoo English
            return RegistrationPlace.English;

        }else {//为xtc
            //HKMacaoTW
            if(!TextUtils.isEmpty(areaCode) && areaCode.contains("852")){
                return RegistrationPlace.HKMacaoTW;
            }
            //HKMacaoTW
            if(!TextUtils.isEmpty(areaCode) && areaCode.contains("886")){
                return RegistrationPlace.HKMacaoTW;
            }
            //HKMacaoTW
            if(!TextUtils.isEmpty(areaCode) && areaCode.contains("853")){
                return RegistrationPlace.HKMacaoTW;
            }

            //大陆版本xtc
            return RegistrationPlace.MainlandChina;
        }
    }
}
