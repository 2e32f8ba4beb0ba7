package com.brirevan.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 系统语言：应用跟随系统语言显示。
 */
public class SystemLanguageUtil {

    /**
     * 系统语言的完整标记，带文字和地区，如 "zh-Hant-TW"、"zh-CN"、"th-TH"
     */
    public static String getLocalLanguageAndCountry(Context context) {
        return getLocale(context).toLanguageTag();
    }

    /**
     * 应用使用的语言，形如 "zh-CN"、"zh-HK"、"en-US"；没有地区时只有语言
     */
    public static String getFinalLanguage(Context context) {
        Locale locale = getLocale(context);
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if ("zh".equals(language) && TextUtils.isEmpty(country)) {
            country = "Hant".equals(locale.getScript()) ? "TW" : "CN";
        }
        return TextUtils.isEmpty(country) ? language : language + "-" + country;
    }

    public static boolean isLanguageZH(Context context) {
        return "zh".equals(getLocale(context).getLanguage());
    }

    /**
     * 让应用资源跟随当前的系统语言
     */
    public static void setConfiguration(Context context) {
        Locale locale = systemLocale();
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * 以当前系统语言包装 Context
     */
    public static Context attachBaseContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(systemLocale());
        return context.createConfigurationContext(configuration);
    }

    /**
     * 系统首选语言所在的国家或地区码，如 "CN"
     */
    public static String getLocalCountry(Context context) {
        Locale locale = getSysPreferredLocale(context);
        return locale == null ? "" : locale.getCountry();
    }

    /**
     * 系统首选的语言，没有时为 null
     */
    public static Locale getSysPreferredLocale(Context context) {
        LocaleList locales = LocaleList.getDefault();
        return locales.isEmpty() ? null : locales.get(0);
    }

    private static Locale getLocale(Context context) {
        if (context == null) {
            return systemLocale();
        }
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        return locales.isEmpty() ? systemLocale() : locales.get(0);
    }

    private static Locale systemLocale() {
        LocaleList locales = LocaleList.getDefault();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }
}
