/*
 * Sends JSON requests to the server under hybrid encryption and returns the decrypted reply text.
 * Static setters hold shared settings (brand, language, apk type, timeout, RSA key) that
 * initConnection and getRsaPublicKey read for every call. request first derives serverUrl and host
 * from the url. It fetches and caches the RSA public key when none is set, encrypts a fresh AES
 * key with it for the EncryptKey header, and encrypts the JSON body with that AES key. It may swap
 * the domain for a cached IP through HttpDns, posts over HTTP or HTTPS, and decrypts the body.
 * Non-200 statuses and failed key fetches are reported to HttpDnsManager.
 */
package com.evmerel.secureunisignon.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evmerel.secureunisignon.common.request.RequestParamsFactory;
import com.evmerel.secureunisignon.common.request.RequestParams;
import com.evmerel.secureunisignon.common.response.GetRsaKeyResponse;
import com.evmerel.secureunisignon.common.util.DeviceUtils;
import com.evmerel.secureunisignon.common.util.KeyGenerator;
import com.brirevan.common.util.SystemDateUtil;
import com.brirevan.http.httpdns.HttpDnsManager;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.brirevan.http.httpdns.model.DomainInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.secret.XTCgetUtil;
import com.brirevan.watch.util.CipherUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.RsaUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * 封装请求服务器的组件
 *
 */

public class HttpComponent {
    private static final String TAG = "HttpComponent";
    /**
     * 与服务器通信的应用的品牌
     */
    private static String appBrand;

    /**
     * 与服务器通信的应用的语言
     */
    private static String appLanguage;

    /**
     * 与服务器通信的应用的类型
     */
    private static String APK_TYPE;

    /**
     * 上下文
     */
    private static Context context;

    /**
     * rsa公钥
     */
    private static String rsaPublicKey;

    /**
     * Read only by getRsaPublicKey, which uses 11 when this is null and passes the value to the
     * key request builder, not to the connection.
     */
    private static Integer timeout;

    /**
     * Only stored and returned; resolveUrl does not read it.
     */
    private static String defUrl;

    public static String getAppBrand() {
        return appBrand;
    }

    public static void setAppBrand(String param) {
        appBrand = param;
    }

    public static String getAppLanguage() {
        return appLanguage;
    }

    public static void setAppLanguage(String param) {
        appLanguage = param;
    }

    public static String getApkType() {
        return APK_TYPE;
    }

    public static void setApkType(String apkType) {
        APK_TYPE = apkType;
    }


    public static void setContext(Context context) {
        HttpComponent.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static Integer getTimeout() {
        return timeout;
    }

    public static void setTimeout(Integer timeout) {
        HttpComponent.timeout = timeout;
    }

    /**
     * 设置rsa公钥
     */
    public static void setRsaPublicKey(String key) {
        // A non-empty key set here means request skips the fetch; an empty one makes the next
        // request fetch again.
        rsaPublicKey = key;
        LogUtil.d(TAG, "HttpComponent.setRsaPublicKey():  HttpComponent.rsaPublicKey =" + key);
    }

    /**
     * 设置httpDns 定义的域名
     */
    public static void setHttpDnsDefUrl(String url) {
        defUrl = url;
        LogUtil.d(TAG, "HttpComponent.setHttpDnsDefUrl():  HttpComponent.defUrl = =" + url );
    }

    public static String getHttpDnsDefUrl(){
        return defUrl;
    }

    /**
     * 根据url更新请求中的serverUrl和host
     */
    private static void updateServerUrl(RequestParams requestParams) {
        LogUtil.i(TAG, "before update:" + requestParams.url);

        //判断url中是否以“http://”或“https://”开头
        String islinkUrl = "http://";
        if (requestParams.url.startsWith("http://")) {
            islinkUrl = "http://";
        } else if (requestParams.url.startsWith("https://")) {
            islinkUrl = "https://";
        }
        int positon = requestParams.url.indexOf(islinkUrl);
        if (positon != -1) {
            String subcontent = requestParams.url.substring(positon + islinkUrl.length());
            int positon2 = subcontent.indexOf("/");
            if (positon2 != -1) {
                String httpDnsDomainUrl = subcontent.substring(0, positon2);
                requestParams.serverUrl = islinkUrl + httpDnsDomainUrl;
                requestParams.host = httpDnsDomainUrl;
                LogUtil.i(TAG, "requestParams.serverUrl:" + requestParams.serverUrl);
                LogUtil.i(TAG, "requestParams.host:" + requestParams.host);
                String ssoHost = httpDnsDomainUrl;
                LogUtil.i(TAG, "sso host:" + ssoHost + ",sso subUrl:" + subcontent.substring(positon2, subcontent.length()));
            }
        }

        LogUtil.i(TAG, "after update:" + requestParams.url);
    }

    /**
     * 请求服务器的方法。
     */
    public static String request(RequestParams requestParams, int connectTimeout, int readTimeout) throws Exception {
        // Must run before anything else, because host feeds the Host header, the HTTPS hostname
        // check and failure reports.
        updateServerUrl(requestParams);

        String responseData = "";
        LogUtil.d(TAG, "HttpComponent.request():url=" + requestParams.url);

        //构造请求参数
        String params = JsonUtil.toJSON(requestParams.params);
        LogUtil.d(TAG, "HttpComponent.request(): 发送给服务器的内容为:加密前的data:：" + requestParams.params + "\n\n" + "发送给服务器的内容为:加密前的 json data:：" + params);
        // A new key is made on every call and never sent in plain form; the same key later
        // decrypts the reply, so it stays local to this request.
        String aesKey = KeyGenerator.generateKey(16);
        //RSA公钥存在空值直接重置公钥
        if (TextUtils.isEmpty(rsaPublicKey)) {
            rsaPublicKey = getRsaPublicKey();
        }
        LogUtil.d(TAG, "\nHttpComponent.request(): rsaPublicKey值：" + rsaPublicKey);
        //用RSA公钥加密AES的key
        String feature = RsaUtil.encryptByPublicKey(aesKey, rsaPublicKey);
        LogUtil.d(TAG, "\nHttpComponent.request(): RSA加密后AES的Key值: " + feature);
        // Runs after updateServerUrl, so when url becomes an IP, serverUrl and host still hold the
        // domain for headers and certificate checks.
        requestParams.url = resolveUrl(requestParams);//替换为ip请求
        //请求地址
        URL url = new URL(requestParams.url);
        // The scheme is matched with contains. A url holding neither scheme makes no request and
        // returns "", which AsyncHttpHandler turns into returnCode 2.
        if (requestParams.url.contains("https://")) {
            responseData = requestHttps(requestParams, connectTimeout, readTimeout, params, aesKey, feature, url);
        } else if (requestParams.url.contains("http://")) {
            responseData = requestHttp(requestParams, connectTimeout, readTimeout, params, aesKey, feature, url);
        }
        LogUtil.d(TAG, "网络返回解密后的数据：" + responseData);
        // Any decrypted reply containing the text "jump_method" becomes null, which the caller
        // treats like an empty reply.
        if (responseData != null && responseData.contains("jump_method")) {
            responseData = null;
        }
        return responseData;
    }

    /**
     * Posts the AES-encrypted body over plain HTTP and decrypts the reply with the same key; a
     * null reply from a non-200 status passes through unchanged.
     */
    private static String requestHttp(RequestParams requestParams, int connectTimeout, int readTimeout, String params, String aesKey, String feature, URL url) throws IOException {
        LogUtil.d(TAG, "HttpComponent.request():请求方式为HTTP");
        URLConnection urlConnection = url.openConnection();
        urlConnection = initConnection(connectTimeout, readTimeout, (HttpURLConnection) urlConnection, feature, requestParams.host);
        //对数据进行AES加密
        String jsonRequest = CipherUtil.encrypt(params, aesKey);

        LogUtil.d(TAG, "\n\nHttpComponent.request(): 发送给服务器的内容为:加密后的data: " + jsonRequest + "\n\n");

        urlConnection.connect();
        String responseData = postToServer(jsonRequest, (HttpURLConnection) urlConnection, requestParams);
        LogUtil.d(TAG, "网络返回未解密的数据：" + responseData);

        //AES解密
        if (!TextUtils.isEmpty(responseData)) {
            // Only non-empty replies are decrypted, so null or "" are returned as they are.
            responseData = CipherUtil.decryptToString(responseData, aesKey);
        }
        return responseData;
    }

    /**
     * Same steps as requestHttp over HttpsURLConnection; no socket factory is set, so certificate
     * chains are checked by the platform's default trust manager.
     */
    private static String requestHttps(final RequestParams requestParams, int connectTimeout, int readTimeout, String params, String aesKey, String feature, URL url) throws IOException {
        LogUtil.d(TAG, "HttpComponent.request():请求方式为HTTPS");
        URLConnection urlConnection = url.openConnection();
        urlConnection = initConnection(connectTimeout, readTimeout, (HttpsURLConnection) urlConnection, feature, requestParams.host);

        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) urlConnection;

        String jsonRequest = CipherUtil.encrypt(params, aesKey);

        LogUtil.d(TAG, "\n\nHttpComponent.request(): 发送给服务器的内容为:加密后的data: " + jsonRequest + "\n\n");
        // 请求地址可能被替换为ip，按原域名校验证书
        httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The session is verified against requestParams.host, not against the hostname
                // argument.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestParams.host, session);
            }
        });

        httpsUrlConnection.connect();
        String responseData = postToServer(jsonRequest, httpsUrlConnection, requestParams);
        LogUtil.d(TAG, "网络返回未解密的数据：" + responseData);

        //AES解密
        if (!TextUtils.isEmpty(responseData)) {
            responseData = CipherUtil.decryptToString(responseData, aesKey);
        }
        return responseData;
    }

    /**
     * Writes the whole body before reading the status. Only 200 yields a body, read into a string.
     * Any other status reports host and url to HttpDnsManager and returns null.
     */
    private static String postToServer(String jsonRequest, HttpURLConnection connection,
                                       RequestParams requestParams) throws IOException {
        String response;
        LogUtil.d(TAG, "HttpComponent.postToServer() jsonRequest = "+jsonRequest+" ,requestParams = "+requestParams);
        DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
        // getBytes() uses the platform default charset, which on Android is UTF-8, matching the
        // Content-Type header.
        dos.write(jsonRequest.getBytes());
        dos.flush();
        dos.close();
        // HttpURLConnection caches the status, so the second getResponseCode call below makes no
        // new request.
        LogUtil.d(TAG, "code==" + connection.getResponseCode());
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = connection.getInputStream();
            response = DeviceUtils.convertStreamToString(inputStream);
        } else {
            HttpDnsManager.getInstance().reportFailure(requestParams.host, requestParams.url);
            response = null;
        }
        return response;
    }

    /**
     * Must be called before connect(), since request properties cannot be changed once the
     * connection is open.
     */
    private static URLConnection initConnection(int connectTimeout, int readTimeout, HttpURLConnection urlConnection, String feature, String host) throws ProtocolException {
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        urlConnection.setConnectTimeout(connectTimeout);
        urlConnection.setReadTimeout(readTimeout);
        urlConnection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
        urlConnection.setRequestProperty("Charset", "utf-8");
        urlConnection.setRequestProperty("EncryptType", "1");
        // Carries the RSA-encrypted AES key that the server needs to decrypt the body.
        urlConnection.setRequestProperty("EncryptKey", feature);
        urlConnection.setRequestProperty("Host", host);
        urlConnection.setRequestProperty("App-Brand", getAppBrand());
        urlConnection.setRequestProperty("Accept-Language", getAppLanguage());
        urlConnection.setRequestProperty("ApkType", getApkType());
        // One clock reading feeds both App-Checksum and timestamp, so the two headers always
        // match.
        long currentTimeMillis = SystemDateUtil.getCurrentDate().getTime();
        urlConnection.setRequestProperty("App-Checksum", XTCgetUtil.getf(String.valueOf(currentTimeMillis)).toLowerCase());
        urlConnection.setRequestProperty("timestamp", String.valueOf(currentTimeMillis));
        LogUtil.d(TAG, "\nRequestParamsFactory.initConnection() 请求头信息为："+JsonUtil.toJSON(urlConnection.getRequestProperties()));
        return urlConnection;
    }


    /**
     * 请求服务器获取rsa公钥
     */
    private static String getRsaPublicKey() {
        // Unlike request, this sends an unencrypted key=value body with only the Host header. It
        // uses a fixed 5000 ms connect timeout and sets no read timeout.
        String rsaKey = "";
        // RSA 获取 公钥
        int connectTimeout = getTimeout() != null ? getTimeout() : 11;
        final RequestParams requestParams = RequestParamsFactory.buildRsaKeyRequest(connectTimeout);
        updateServerUrl(requestParams);

        HttpURLConnection urlConnection = null;
        try {
            requestParams.url = resolveUrl(requestParams);
            URL url = new URL(requestParams.url);
            LogUtil.d(TAG, "HttpComponent.getRsaPublicKey() URI =" + requestParams.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only HTTPS connections get the domain-based check, since resolveUrl may have put an
            // IP in url.
            if (urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestParams.host, session);
                    }
                });
            }
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Host", requestParams.host);
            DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
            String content = buildQueryString(requestParams);
            LogUtil.d(TAG, "HttpComponent.getRsaPublicKey() post content = " + content);
            dos.write(content.getBytes());
            dos.flush();
            dos.close();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                rsaKey = DeviceUtils.convertStreamToString(inputStream);
            } else {
                HttpDnsManager.getInstance().reportFailure(requestParams.host, requestParams.url);
            }
            // A non-200 status, an exception or a body that doesn't parse returns rsaKey empty, and
            // request() refetches while the cached key stays empty.
            GetRsaKeyResponse getRsaKeyResp = JsonUtil.fromJSON(rsaKey, GetRsaKeyResponse.class);
            // Only the data field of the parsed reply is kept as the key.
            rsaKey = getRsaKeyResp != null ? getRsaKeyResp.data : "";
        } catch (Exception e) {
            LogUtil.d(TAG, "HttpComponent.getRsaPublicKey() Exception: " + Log.getStackTraceString(e));
            HttpDnsManager.getInstance().reportFailure(requestParams.host, requestParams.url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        LogUtil.d(TAG, "\nHttpComponent.getRsaPublicKey(): rsaPublicKey值：" + rsaKey);
        return rsaKey;
    }

    /**
     * Each entry prints as key=value and entries are joined with '&'. For {a=1, b=2} this gives
     * "a=1&b=2", in HashMap iteration order, with no URL encoding. An empty map makes
     * deleteCharAt(-1) throw, which getRsaPublicKey catches.
     */
    private static String buildQueryString(RequestParams requestParams) {
        HashMap<?, ?> params = requestParams.params;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            builder.append(entry).append("&");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private static class AcceptAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * 获取请求地址
     */
    private static String resolveUrl(RequestParams requestParams) {
        // The HttpDns cache is looked up by the full url. When the switch is on and an entry
        // exists, its url is returned; otherwise the url is returned unchanged.
        String resultUrl = requestParams.url;


        if (DnsConfig.httpDnsEnabled) {  // 若HttpDns处于开启状态，从HttpDns缓存获取ip

            DomainInfo domainInfo = HttpDnsManager.getInstance().getDomainInfo(requestParams.url);
            if (domainInfo != null) {
                resultUrl = domainInfo.url;
                LogUtil.i(TAG, "SSO,从缓存获取到ip,替换为ip请求：" + resultUrl);
                return resultUrl;
            }
        }

        LogUtil.w(TAG, "SSO,HttpDns开关关闭或无缓存ip,走域名请求："+resultUrl);
        return resultUrl;
    }

    private static class TrustAllManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
