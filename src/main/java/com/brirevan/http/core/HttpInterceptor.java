/*
 * Rewrites each outgoing request before it reaches the network and rewrites the reply before it
 * goes back up the chain. intercept reads the original body as text and calls addRequestHeaders to
 * attach common headers, a signed base parameter and grey headers. It then encrypts the body
 * unless the Retrofit method's EncryptBody annotation turns that off, sets a max-stale cache
 * control and appends a uuid query parameter. The reply body is read in full, then decrypted and
 * gunzipped when the app key is set and the "encrypted" header marks it. It is parsed into
 * HttpResponse, stamped with the URL and status, and serialized again as the new body. One log
 * entry per response records timing, headers and both bodies.
 */
package com.brirevan.http.core;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.http.header.HttpHeaders;
import com.brirevan.http.HttpManager;
import com.brirevan.http.HttpLogTag;
import com.brirevan.http.annotation.EncryptBody;
import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.HttpResponse;
import com.brirevan.http.httpdns.model.DomainInfo;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.CipherUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Invocation;

class HttpInterceptor extends BaseInterceptor {

    private static final String TAG = HttpLogTag.tag("HttpInterceptor");

    HttpInterceptor(Context context, HttpConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Taken before any rewriting, so the logged cost covers header building, encryption,
        // network time and response decoding.
        long start = System.nanoTime();
        HttpManager httpManager = HttpManager.getInstance(context);

        // 重构request
        Request request = chain.request();//原始Request
        Request.Builder newReqBuilder = request.newBuilder();

        // http base info
        String eebbkKey = httpManager.getAppKey();

        // http request url
        String beforeUrl = request.url().toString();

        // http request body
        RequestBody originBody = request.body();
        // The body is turned into text once. The same text feeds the signature, the encryption and
        // the log. It is null when there is no body or writing it fails.
        String bodyContent = bodyToString(originBody);

        // 添加请求公共头
        String baseRequestInfoJson = addRequestHeaders(request.url(), bodyContent, newReqBuilder, httpManager, eebbkKey);

        // 请求编码
        if (!TextUtils.isEmpty(bodyContent) && shouldEncrypt(request)) {
            byte[] encryptBodyBytes = httpManager.encryptToBytes(bodyContent);
            if (encryptBodyBytes != null) {
                newReqBuilder.method(request.method(), RequestBody.create(originBody.contentType(), encryptBodyBytes));
            } else {
                throw new NullPointerException("encryptBodyBytes is null,url: " + beforeUrl);
            }
        } else {
            newReqBuilder.method(request.method(), originBody);
        }
        // The cache duration is looked up by the encoded path. maxStale lets OkHttp accept a
        // cached reply up to this many seconds past its expiry.
        int maxStale = AppInfo.getCacheDuration(request.url().encodedPath()); //缓存超时间
        LogUtil.d(TAG, "url=" + beforeUrl + ",cacheTimeout:" + maxStale);
        CacheControl cacheControl = new CacheControl.Builder().maxStale(maxStale, TimeUnit.SECONDS).build();
        // url append uuid
        newReqBuilder.url(appendUuid(beforeUrl, false));

        // http request
        Request newRequest = newReqBuilder.cacheControl(cacheControl).build();
        // afterUrl includes the uuid, and it is the URL set on HttpResponse and logged on failure.
        String afterUrl = newRequest.url().toString();

        // http response
        Response response = proceedWithDomainReport(chain, newRequest, null);
        if (null != response) {
            // http result
            String result = response.body().string();
            // http result decrypt
            if (!TextUtils.isEmpty(eebbkKey) && !TextUtils.isEmpty(result)) {
                String encrypted = response.header("encrypted");
                // Decryption runs only when the server's "encrypted" header contains that word.
                // Otherwise the raw text is parsed as it is.
                if (!TextUtils.isEmpty(encrypted) && encrypted.contains("encrypted")) {
                    // 解密
                    result = decryptResponse(result, httpManager.getEncryptKey());
                }
            } else {
                LogUtil.w(TAG, "eebbkKey is null or http response body is null.");
            }
            Response.Builder builder = response.newBuilder();
            // If the text does not parse into HttpResponse and HttpDNS is switched on, the DNS
            // data is refreshed.
            HttpResponse resp = JsonUtil.fromJSON(result, HttpResponse.class);
            if (resp != null) {
                resp.setUrl(afterUrl);
                resp.setHttpStatusCode(response.code());
            } else if (com.brirevan.http.httpdns.HttpDnsSwitch.isEnabled(context)) {
                com.brirevan.http.httpdns.HttpDnsManager.getInstance().refresh();
            }
            // Serializing again means the caller sees only the fields HttpResponse holds, plus url
            // and httpStatusCode. When toJSON yields null, the body becomes an empty string.
            String json = JsonUtil.toJSON(resp);
            if (json == null) {
                json = "";
            }

            // http response body
            builder.body(ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), json));
            response = builder.build();

            // http request cost
            long haveTime = System.nanoTime() - start;
            long costTime = TimeUnit.NANOSECONDS.toMillis(haveTime);

            // http log
            String httpLog = "http请求日志  %s/%s  url:%s  method：%s\n耗时:%sms\nHttpDns Switch:%s\n请求headers:\n%s\nbaseRequestParam:%s\n请求body:%s\n请求加密body:%s\n\n响应body:%s";
            // The second body in the log is read from newRequest, so it is the encrypted bytes as
            // text when encryption ran, and the original body otherwise.
            String format = String.format(httpLog, response.code(), response.message(), newRequest.url(),
                    newRequest.method(), costTime, com.brirevan.http.httpdns.source.DnsConfig.httpDnsEnabled, newRequest.headers(), baseRequestInfoJson,
                    bodyContent, bodyToString(newRequest.body()), result);
            LogUtil.i(TAG, format);
        } else {
            LogUtil.e(TAG, "http response failed,url:" + afterUrl + ", response is null");
        }
        // This is null only when chain.proceed returned null, and in that case only the error log
        // runs.
        return response;
    }

    /**
     * Encryption is on by default. Requests with no Retrofit Invocation tag, or whose interface
     * method lacks EncryptBody, are encrypted, and only the annotation's enable() value can turn
     * it off.
     */
    private static boolean shouldEncrypt(Request request) {
        Invocation invocation = request.tag(Invocation.class);
        if (invocation == null) {
            return true;
        }
        Method method = invocation.method();
        EncryptBody encryptBody = method.getAnnotation(EncryptBody.class);
        if (encryptBody == null) {
            return true;
        }
        return encryptBody.enable();
    }

    /**
     * Hands the domain and its URL to HttpDnsManager. A null domainInfo is ignored.
     */
    private void reportDomain(DomainInfo domainInfo) {
        if (domainInfo != null) {
            com.brirevan.http.httpdns.HttpDnsManager.getInstance().recordDomain(domainInfo);
            com.brirevan.http.httpdns.HttpDnsManager.getInstance().recordUrl(domainInfo.host, domainInfo.url);
        }
    }

    /**
     * Reports the domain when proceeding throws IOException or returns null. The exception is
     * rethrown after the report, so callers still see the failure.
     */
    private Response proceedWithDomainReport(Interceptor.Chain chain, Request request, DomainInfo domainInfo) throws IOException {
        Response response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            reportDomain(domainInfo);
            throw e;
        }
        if (response == null) {
            reportDomain(domainInfo);
        }
        return response;
    }

    private String addRequestHeaders(HttpUrl url, String bodyContent, Request.Builder newReqBuilder, HttpManager httpManager, String eebbkKey) {
        // header() replaces any existing value with the same name, so these override headers set
        // by the caller.
        newReqBuilder.header("program", "android")
                .header("Content-Type", "application/json;charset=utf-8")
                .header("Version", AppInfo.getAppVersion())
                .header("Accept-Language", AppInfo.getAppLanguage())
                .header("App-Brand", AppInfo.getAppBrand())
                .header("ApkType", AppInfo.getApkType())
                .header("Content-Encoding", "gzip")
                .header("Host", url.host())
                .header("App-Checksum", HttpHeaders.getAppChecksum(context));
        // The key header and the "encrypted" marker are sent only when encryption is on, matching
        // the parameter encryption below.
        if (httpManager.isEncryptEnabled()) {
            newReqBuilder.header("Eebbk-Key", eebbkKey).header("encrypted", "encrypted");
        }

        // http base Request param
        AccountInfo accountInfo = AppInfo.getAccountInfo();
        String baseRequestParamJson = httpManager.buildBaseRequestParam(accountInfo);
        String afterParamJson = baseRequestParamJson;
        if (httpManager.isEncryptEnabled()) {
            // Only the header value is encrypted. The plain JSON is kept for signing and for the
            // return value.
            afterParamJson = CipherUtil.encrypt(baseRequestParamJson, httpManager.getEncryptKey());
            LogUtil.i(TAG, "afterEncryptParamJson:" + afterParamJson);
        }
        newReqBuilder.header("Base-Request-Param", afterParamJson);

        // http sign
        String sign = httpManager.computeSign(url.toString(), baseRequestParamJson, bodyContent);
        newReqBuilder.header("Eebbk-Sign", sign);

        // grey header
        Integer authId = accountInfo == null ? null : accountInfo.getAuthId();
        String grey = httpManager.getGrey(authId);
        String serverGrey = httpManager.getServerGrey(authId);
        if (!TextUtils.isEmpty(grey)) {
            newReqBuilder.header("Grey", grey);
        }
        if (!TextUtils.isEmpty(serverGrey)) {
            newReqBuilder.header("serverGrey", serverGrey);
        }
        if (accountInfo != null) {
            newReqBuilder.header("authId", String.valueOf(accountInfo.getAuthId()));
        }
        return baseRequestParamJson;
    }

    /**
     * Writes the body into an okio Buffer and reads it back as UTF-8. It returns null for a null
     * body, or when writing throws, after logging the error.
     */
    private String bodyToString(RequestBody request) {
        if (request == null) {
            return null;
        }
        try {
            Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
        return null;
    }

    private String decryptResponse(String result, String eebbkKey) {
        if (!TextUtils.isEmpty(result)) {
            // Every double quote is stripped before decrypting, so a body sent as a quoted string
            // literal becomes the bare text.
            result = result.replace("\"", "");
            LogUtil.d(TAG, "http response body base64:" + result);
        }
        byte[] afterDecrypt = CipherUtil.decrypt(result, eebbkKey);
        if (AppInfo.isDebug()) {
            LogUtil.d(TAG, "http response after decrypt:" + (afterDecrypt != null ? new String(afterDecrypt, Charset.forName("utf-8")) : "null"));
        }
        // If decrypt returns null or empty bytes, gunzip returns null and the quote-stripped text
        // is returned unchanged.
        byte[] gunzip = gunzip(afterDecrypt);
        if (gunzip != null) {
            result = new String(gunzip, Charset.forName("utf-8"));
        }
        return result;
    }

    /**
     * Returns null for null or empty input. Otherwise it inflates in 256-byte chunks until read
     * returns -1. On IOException the error is logged and the bytes inflated so far are returned.
     */
    private byte[] gunzip(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        GZIPInputStream ungzip = null;
        try {
            ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        } finally {
            try {
                out.close();
                if (ungzip != null) {
                    ungzip.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
        return out.toByteArray();
    }

    /**
     * Appends a uuid query parameter to the url unless isImg is set.
     */
    private String appendUuid(String url, boolean isImg) {
        if (isImg) {
            return url;
        }
        // The separator depends on whether a query already exists: "a/b" becomes "a/b?uuid=X", and
        // "a/b?x=1" becomes "a/b?x=1&uuid=X".
        if (url.contains("?")) {
            url += "&uuid=" + UuidUtil.getUUID();
        } else {
            url += "?uuid=" + UuidUtil.getUUID();
        }
        return url;
    }
}
