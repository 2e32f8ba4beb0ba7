/*
 * Resolves a domain through an HTTP DNS endpoint. The domain is encrypted with DesEncryptUtil into
 * a GET URL built from DnsConfig, and the reply is decrypted, checked and parsed into an
 * HttpDnsPack tagged TYPE_TENCENT. Network errors, empty or malformed replies and parse errors all
 * end in null after one recordFailure call. A success emits a request analytics event, and a
 * rejected reply emits a format-error event.
 */
package com.brirevan.http.httpdns.source.impl;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.http.HttpManager;
import com.brirevan.http.client.HttpExecutor;
import com.brirevan.http.httpdns.HttpDnsTag;
import com.brirevan.http.httpdns.HttpDnsManager;
import com.brirevan.http.httpdns.model.HttpDnsPack;
import com.brirevan.http.httpdns.model.HttpDnsPack.IP;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.brirevan.http.httpdns.source.DnsSource;
import com.brirevan.log.LogUtil;
import com.brirevan.secret.DesEncryptUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class TencentDnsSource implements DnsSource {

    private static final String TAG = HttpDnsTag.tag("TencentHttpDns");
    protected HttpExecutor httpClient;
    private Context context;

    public TencentDnsSource(Context context) {
        // Storing the application context rather than the caller's avoids retaining a short-lived
        // component. The same context feeds the HTTP client lookup and the analytics events.
        this.context = context.getApplicationContext();
        this.httpClient = HttpManager.getInstance(this.context).getHttpClient();
    }

    @Override
    public HttpDnsPack resolve(final String domain) {

        // The prefix ends in "dn=", so the encrypted domain becomes that parameter's value. The
        // account id and a fixed ttl parameter follow it.
        String url = getUrlPrefix() + encryptDomain(domain)
                + "&id=" + getAccountId() + "&ttl=1";
        LogUtil.d(TAG, "访问TencentHttpDns接口开始,domain = " + domain + ", url = " + url);

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        Request request = builder.build();

        String result = null;
        try {
            final Response response = httpClient.executeDirect(request);
            try {
                // peekBody copies at most 1 MiB of the body. The finally closes the response even
                // if reading throws, and an IOException leaves result null.
                result = response.peekBody(1024 * 1024).string();
            } finally {
                response.close();
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "TencentHttpDns获取失败", e);
        }

        String resultData = null;
        if (!TextUtils.isEmpty(result)) {
            // Decryption runs only on a non-empty body; otherwise resultData stays null and
            // validation fails.
            resultData = DesEncryptUtil.decrypt(result);
        }

        LogUtil.d(TAG, "访问TencentHttpDns接口结束, domain = " + domain + "，TencentHttpDns result：" + resultData);

        HttpDnsPack httpDnsPack = null;
        if (isValidResponse(domain, resultData)) {
            HttpDnsPack httpDnsPackTemp = new HttpDnsPack();
            try {
                String[] split = resultData.split(",");
                String ipsData = split[0];
                String[] ips = ipsData.split(";");
                String ttl = split[1];
                httpDnsPackTemp.rawResult = resultData;
                httpDnsPackTemp.domain = domain;
                httpDnsPackTemp.dns = new IP[ips.length];
                httpDnsPackTemp.type = DnsConfig.TYPE_TENCENT;
                for (int i = 0, ipsLength = ips.length; i < ipsLength; i++) {
                    String ip = ips[i];
                    httpDnsPackTemp.dns[i] = new IP();
                    httpDnsPackTemp.dns[i].ip = ip;
                    httpDnsPackTemp.dns[i].ttl = ttl;
                    httpDnsPackTemp.dns[i].priority = 0;
                }
                httpDnsPack = httpDnsPackTemp;
            } catch (Exception e) {
                LogUtil.e(TAG, e);
            }
        }

        // Each call ends in exactly one outcome, either a failure count or a request event, never
        // both.
        if (httpDnsPack == null) {
            LogUtil.w(TAG, "TencentHttpDns获取失败。");
            HttpDnsManager.getInstance().recordFailure();
        } else {
            Map<String, String> map = new HashMap<>(2);
            map.put("host", domain);// hostname
            map.put("ips", resultData);//result
            BehaviorUtil.customEvent(context, DnsConfig.TX_REQUEST_EVENT, map);
            LogUtil.d(TAG, "TencentHttpDns：" + httpDnsPack.toJson());
        }

        return httpDnsPack;
    }

    private boolean isValidResponse(String domain, String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        // 数据格式合法判断，检索response中是否含有字母
        String regex = ".*[a-zA-z].*";
        // Any reply matching this pattern is treated as malformed, reported along with the domain
        // and the decrypted text, and rejected before parsing. Replies made only of digits, dots,
        // semicolons and commas pass.
        if (response.matches(regex)) {
            LogUtil.d(TAG, "TencentHttpDns 信息不合法。response: " + response);
            Map<String, String> map = new HashMap<>(2);
            map.put("domain", domain);
            map.put("response", response);
            BehaviorUtil.customEvent(context, DnsConfig.FORMAT_ERROR_EVENT, map);
            return false;
        } else {
            return true;
        }
    }

    private String getAccountId() {
        return DnsConfig.ACCOUNT_ID;
    }

    private String encryptDomain(String domain) {
        return DesEncryptUtil.encrypt(domain);
    }

    @Override
    public boolean isEnabled() {
        return DnsConfig.tencentEnabled;
    }

    @Override
    public String getUrlPrefix() {
        return DnsConfig.urlPrefix;
    }
}
