/*
 * Performs one HTTP DNS lookup on HttpDns's pool. The constructor DES-encrypts the host name, and
 * queryHost sends it with the app id to the configured server, decrypts the reply and parses it
 * into an IP list. A non-200 reply, an empty body or any exception leads to one retry through a
 * recursive call, unless the failure was a socket timeout or NetUtil reports no network. The retry
 * counter belongs to the instance, so a task sends at most two requests.
 */
package com.brirevan.im.core.push.dns.httpdns;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.secret.DesEncryptUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通过http访问httpdns接口,获取域名解析结果
 */
public class QueryHostTask implements Callable {
    private static final String TAG = LogTag.tag("QueryHostTask");

    /**
     * host
     */
    private String hostName;


    /**Dns服务器地址 */
    private String dnsServer;

    /**appId */
    private String appId;

    /**加密的hostName */
    private String encryptedHost;

    /**失败尝试的次数 */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * Context
     */
    private Context context;

    /**
     * The raw Callable returns Object; HttpDns submits it as a Future of List<String>, which then
     * holds queryHost's list or null.
     */
    @Override
    public Object call() throws Exception {
        return queryHost();
    }

    public QueryHostTask(Context context, String hostName, String dnsServer, String appId) {
        this.context = context;
        this.hostName = hostName;
        this.dnsServer = dnsServer;
        this.appId = appId;

        // The host is encrypted once, so a retry sends the same dn value.
        encryptedHost = DesEncryptUtil.encrypt(this.hostName);
        LogUtil.i(TAG,"httpdns 加密后结果:"+encryptedHost);

    }

    /**
     * 解析返回结果
     *
     * @param input 解密后的httpdns返回结果
     * @return 解析完成的结果
     */
    private HttpDnsResult parseResponse(String input) {
        LogUtil.i(TAG,"httpdns 解密结果:"+input);
        HttpDnsResult result = null;
        if(TextUtils.isEmpty(input)) {
            return null;
        }

        // 格式: ip[;ip...],ttl
        int index = input.lastIndexOf(",");
        String ttl = input.substring(index + 1, input.length());
        LogUtil.i(TAG,"httpdns ttl:"+ttl);
        String ip = input.substring(0, index);
        String[] ipArray = ip.split(";");
        LogUtil.i(TAG,"httpdns ips:"+ Arrays.toString(ipArray));

        List<String> ips = new ArrayList<>();
        for(String i:ipArray){
            // Empty pieces, such as one after a trailing semicolon, are dropped.
            if(!TextUtils.isEmpty(i)) {
                ips.add(i);
            }
        }

        result = new HttpDnsResult();
        result.setHost(hostName);
        result.setIps(ips);
        // A non-numeric ttl throws NumberFormatException here, which queryHost also catches.
        result.setTtl(Long.parseLong(ttl));

        return result;
    }

    /**
     * 请求httpdns获取域名解析结果
     *
     * @return ip列表
     */
    public List<String> queryHost() {
        HttpURLConnection conn = null;
        Exception err = null;
        try {
            // 从云解析获取域名解析结果
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("http://");
            // dnsServer is followed directly by d, so the stored address needs its trailing slash.
            urlBuilder.append(dnsServer);
            urlBuilder.append("d?dn=");
            urlBuilder.append(encryptedHost);
            urlBuilder.append("&id=");
            urlBuilder.append(appId);
            urlBuilder.append("&ttl=1");
            String urlStr = urlBuilder.toString();
            LogUtil.d(TAG, "[QueryHostTask.call] - buildUrl: " + urlStr);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(HttpDnsClient.getTimeoutMs());
            conn.setReadTimeout(HttpDnsClient.getTimeoutMs());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream stream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line breaks, so a multi-line body is joined into one string
                // before decryption.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                // 解析response
                LogUtil.i(TAG,"httpdns 解析结果:"+sb.toString());
                // An empty decrypted body gives null here and falls through to the retry check
                // below.
                HttpDnsResult response = parseResponse(new String(DesEncryptUtil.decrypt(sb.toString())));
                if (response != null) {
                    LogUtil.i(TAG, "HttpDNSResult:" + response);
                    String host = response.getHost();
                    long ttl = response.getTtl();
                    List<String> ips = response.getIps();
                    // 没有获取到域名,返回null
                    if (host == null) {
                        return null;
                    }
                    LogUtil.d(TAG, "[QueryHostTask.call] - resolve host:" + host
                            + " ips:" + ips + " ttl:" + (ttl == 0 ? 30 : ttl));
                    return ips;
                }
            } else {
                LogUtil.w(TAG,"[QueryHostTask.call] - response code: " + conn.getResponseCode());
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e);
            err = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // err stays null for a non-200 reply or an empty body, so those cases retry whenever the
        // network is up.
        if ((err instanceof SocketTimeoutException) || !NetUtil.isConnectToNet(context)) {
            //连接超时或者断网的情况下不执行 retry httpdns query 直接返回null
            return null;
        } else {
            // The counter starts at 0. The first failure makes it 1 and retries; the second makes
            // it 2 and returns null.
            if (retryCount.incrementAndGet() < 2) {
                // retry总共一次
                LogUtil.d(TAG,"retry http dns query:" + retryCount.get());
                return queryHost();
            }
        }
        return null;
    }
}
