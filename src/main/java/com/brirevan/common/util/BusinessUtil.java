/*
 * Groups small helpers: a network connectivity check, length measures for text input, a character
 * filter, and two throttles that reject repeated clicks or calls within a time window. The
 * throttles keep static wall-clock state, one shared last-click time and one map of per-tag times.
 * Only isFastInvoke is synchronized.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 业务逻辑相关
 *
 */
public class BusinessUtil {


    /** 防止快速点击的时间间隔 */
    public static final int QUICK_CLICK_TIME = 500;

    /** 上一次点击的时间 */
    private static long lastClickTime;

    /** 各标志最近一次触发的时间 */
    private static Map<String, Long> lastInvokeTimeMap = new HashMap<String, Long>();


    /**
     * 检查网络是否连接
     */
    public static boolean isConnectToNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        // getActiveNetworkInfo is null when there is no default network, which gives false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * 获取指定的gb2312编码字符串的字节数
     *
     * @param value
     *            指定的字符串
     * @return 返回指定的字符串为gb2312编码时,这里字符串的所占字节数
     */
    public static int getLengthStringByGB2312(String value) {
        int vcnt = 0;
        String strValue;
        try {
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            for (int i = 0; i < value.length(); i++) {
                // Each char is measured alone: Thai characters count 2 and others count their
                // GB2312 bytes, so "a中" gives 1 + 2 = 3. Any exception returns 0.
                strValue = value.substring(i, i + 1);
                LogUtil.d("getLengthStringByGB2312 strValue:" + strValue);
                if (StringUtils.isThaiString(strValue)) {
                    vcnt += 2;
                } else {
                    // 对于汉字默认按照双字节字符集来计算
                    vcnt += strValue.getBytes("gb2312").length;
                }
            }
            LogUtil.d("getLengthStringByGB2312 length:" + vcnt);
            return vcnt;

        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 返回输入框的字符长度，如果输入的是汉字，返回的为汉字个数的两倍
     *
     * @param value
     *            指定的字符串
     * @return 返回指定的字符串的所占字符长度
     */
    public static int getInputStringLen(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        int valueLen = value.length();

        // When StringUtils.isChinese accepts the string, every character counts double, so three
        // characters give 6.
        if (StringUtils.isChinese(value)) {
            return (2 * valueLen);
        } else {
            return valueLen;
        }

    }

    /**
     * 检查新需求开关的合法性
     *
     * @param value
     *            开关的值
     */
    public static boolean checkSwitchOpenValue1(Integer value) {
        // Only an exact 1 means open. Null and every other value give false.
        if (value != null && value == 1) {
            return true;
        }
        return false;
    }

    /**
     * 过滤特殊字符
     */
    public static String stringFilters(String str) throws PatternSyntaxException {
        // Keeps digits, ASCII letters, CJK characters from U+4E00 to U+9FA5, the Thai block U+0E00
        // to U+0E7F, whitespace and a literal asterisk, since * inside the brackets is not a
        // quantifier. For example, "a-b*c!" becomes "ab*c".
        String regEx = "[^0-9a-zA-Z\u4e00-\u9fa5\u0e00-\u0e7f\\s*]+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        return m.replaceAll("");
    }

    /**
     * 是否为快速点击操作
     */
    public static boolean isFastDoubleClick(int quickClickTime) {
        long curTime = System.currentTimeMillis();
        long timeDelta = curTime - lastClickTime;
        // With lastClickTime 1000 and quickClickTime 500, a call at 1300 returns true without
        // updating the time, so the window is measured from the last accepted click. A zero or
        // negative delta, such as after a clock set back, is accepted and recorded.
        if (0 < timeDelta && timeDelta < quickClickTime) {
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    /**
     * 同一标志是否在指定时间内被再次触发
     *
     * @param uniqueTag
     *            提示唯一性的标志，如定义一个方法A、B，则tag应该传入不同
     * @param quickClickTime
     *            多少毫秒内算再次触发
     */
    public static synchronized boolean isFastInvoke(String uniqueTag, int quickClickTime) {
        long curTime = System.currentTimeMillis();
        Long lastInvokeTime = lastInvokeTimeMap.get(uniqueTag);
        // An unseen tag counts as last invoked at 0, so its first call is accepted.
        if (lastInvokeTime == null) {
            lastInvokeTime = 0L;
        }

        long timeDelta = curTime - lastInvokeTime;
        if (0 < timeDelta && timeDelta < quickClickTime) {
            return true;
        }
        // Only accepted calls record their time; entries are kept per tag and never removed.
        lastInvokeTimeMap.put(uniqueTag, curTime);
        return false;
    }

}
