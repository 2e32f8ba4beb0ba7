/*
 * Stateless static helpers for HTTP DNS. They pull the host out of a URL and swap it for an IP,
 * validate IPv4 strings with an optional port, shuffle IP lists in place, format timestamps, and
 * report network and proxy state.
 */
package com.brirevan.http.httpdns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;

import com.brirevan.http.httpdns.model.IpModel;
import com.brirevan.log.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ListIterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DnsUtil {
    private static final String TAG = HttpDnsTag.tag("DNSCache");

    /**
     * 从URL 中获取HOST
     *
     * @param url url
     * @return String
     */
    public static String extractHost(String url) {
        if (null == url) {
            return "";
        }
        // Substrings are cut from the trimmed original, so the host keeps its case; only the
        // scheme test is case-insensitive.
        String host = url.trim();
        String lowerCaseUrl = host.toLowerCase();
        if (lowerCaseUrl.startsWith("http://")) {
            int next = host.indexOf("/", 8);
            if (next > 7) {
                host = host.substring(7, next);
            } else {
                host = host.substring(7);
            }
        } else if (lowerCaseUrl.startsWith("https://")) {
            int next = host.indexOf("/", 9);
            if (next > 8) {
                host = host.substring(8, next);
            } else {
                host = host.substring(8);
            }
        } else {
            // With no scheme, the string is cut at its first "/" after index 0, so "a.b/c" gives
            // "a.b"; a string with no such slash is returned unchanged.
            int next = host.indexOf("/", 1);
            if (next > 1) {
                host = host.substring(0, host.indexOf("/", 1));
            }
        }
        return host;
    }

    /**
     * 使用ip地址替换原url里的域名
     *
     * @param url  请求的url
     * @param host 域名
     * @param ip   ip地址
     * @return 返回使用ip地址作为主机的完整url
     */
    public static String getIpUrl(String url, String host, String ip) {
        if (null == url) {
            LogUtil.d(TAG, "getIpUrl->URL NULL");
        }

        if (null == host) {
            LogUtil.d(TAG, "getIpUrl->host NULL");
        }

        if (null == ip) {
            LogUtil.d(TAG, "getIpUrl->ip NULL");
        }

        // If any argument is null, the url comes back unchanged, which may itself be null.
        if (null == url || null == host || null == ip) {
            return url;
        }

        return url.replaceFirst(host, ip);
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        // A new formatter is built on each call and uses the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    public static String formatTimestamp(String timestamp) {
        // Long.valueOf throws NumberFormatException if the string is not a decimal long.
        long now = Long.valueOf(timestamp);
        return formatTime(now);
    }

    /**
     * IP列表中元素随机打乱排列顺序,假定列表的类型为ArrayList<IpModel>
     *
     * @param a ip 列表
     */
    public static void shuffle(ArrayList<IpModel> a) {

        // Each pass removes a random element from a working copy, drawing from n - i remaining
        // items. For n = 3 it draws from 3, then 2, then 1. The result is written back through the
        // iterator, so the caller's list object and size stay the same.
        ArrayList<IpModel> array = new ArrayList<IpModel>();
        array.addAll(a);
        int n = array.size();
        IpModel[] ipModels = new IpModel[n];
        Random random = new Random();
        for (int i = 0; i < n; i++) {
            ipModels[i] = array.remove(random.nextInt(n - i));
        }
        int i = 0;
        ListIterator<IpModel> it = a.listIterator();
        while (it.hasNext()) {
            it.next();
            it.set(ipModels[i++]);
        }
    }

    /**
     * @param ip IP地址，可带端口
     */
    public static boolean isValidIp(String ip) {
        String ipx = ip.trim();
        // When there are exactly two colon-separated parts, the port is dropped and only the
        // address is tested. Any other colon count leaves the whole string, which then fails the
        // pattern.
        if (ipx.contains(":")) {
            String[] tmp = ipx.split(":");
            if (null != tmp && tmp.length == 2) {
                ipx = tmp[0].trim();
            }
        } else {
            if (null == ipx || ipx.length() < 7 || ipx.length() > 15 || "".equals(ipx)) {
                return false;
            }
        }
        // 判断IP格式和范围
        String rexp = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

        Pattern pat = Pattern.compile(rexp);
        Matcher mat = pat.matcher(ipx);
        return mat.find();
    }


    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // No active network counts as unavailable; otherwise the answer is
            // NetworkInfo.isAvailable.
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 代理是否开启
     */
    public static boolean isProxySet( Context cnt ) {
        String proxyAddress = null;
        int proxyPort = -1;
        if (cnt == null) {
            return false;
        }
        Context context = cnt.getApplicationContext();
        // From API 14, the proxy is read from the JVM http.proxyHost and http.proxyPort
        // properties, with a missing port treated as -1. Earlier versions ask android.net.Proxy.
        // It reports true only when a host is set and the port is not -1.
        boolean isIceCreamOrLater = Build.VERSION.SDK_INT >= 14;
        if (isIceCreamOrLater) {
            proxyAddress = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(port != null ? port : "-1");
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }

        return ((proxyAddress != null) && (proxyPort != -1));
    }
}
