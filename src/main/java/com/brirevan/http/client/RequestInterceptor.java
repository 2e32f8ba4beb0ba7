package com.brirevan.http.client;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.HttpResponse;
import com.brirevan.http.httpdns.HttpDnsManager;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.brirevan.http.httpdns.model.DomainInfo;
import com.brirevan.watch.util.CipherUtil;
import com.brirevan.watch.util.JsonUtil;
import com.brirevan.watch.util.UuidUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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

/**
 * http请求拦截器
 */
class RequestInterceptor extends BaseInterceptor {

    RequestInterceptor(Context context, HttpClient httpClient) {
        super(context, httpClient);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        long startTime = System.nanoTime();
        ClientParamHelper clientProvider = ClientParamHelper.getInstance();
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String key = clientProvider.getDecryptedKey();
        String url = request.url().toString();
        RequestBody requestBody = request.body();
        String bodyStr = readBody(requestBody);
        // 拼接header，主要是根据baseRequestParam生成sign
        String paramJson = addHeaders(request.url(), bodyStr, builder, clientProvider, key);
        RequestBody newRequestBody = requestBody;
        if (!TextUtils.isEmpty(bodyStr)) {
            byte[] bodyBytes = clientProvider.encryptBody(bodyStr);
            if (bodyBytes == null) {
                throw new NullPointerException("encryptBodyBytes is null,url: " + url);
            } else {
                newRequestBody = RequestBody.create(requestBody.contentType(), bodyBytes);
            }
        }
        CacheControl cacheControl = new CacheControl.Builder().maxStale(60, TimeUnit.SECONDS).build();
        builder.method(request.method(), newRequestBody);

        String finalUrl = "";
        Response response = null;
        Request newRequest;
        DomainInfo domainInfo = null;
        // 判断HttpDns开关是否开启
        if (DnsConfig.httpDnsEnabled) {
            domainInfo = HttpDnsManager.getInstance().getDomainInfo(url);
            if (domainInfo == null) {
                System.out.println("dns信息为空，走域名请求");
                builder.url(appendUuid(url, false));
                newRequest = builder.cacheControl(cacheControl).build();
                finalUrl = newRequest.url().toString();
            } else {
                // 设置访问ip
                builder.url(appendUuid(domainInfo.url, false));
                // 设置原host
                builder.header("Host", domainInfo.host);
                newRequest = builder.cacheControl(cacheControl).build();
                finalUrl = newRequest.url().toString();
            }
        } else {
            // 设置访问域名
            builder.url(appendUuid(url, false));
            newRequest = builder.cacheControl(cacheControl).build();
            finalUrl = newRequest.url().toString();
        }
        response = proceedRequest(chain, newRequest, domainInfo);
        if (response != null) {
            // 读取完整响应体，原响应体随之关闭
            String body = response.body().string();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(body)) {
                String encrypted = response.header("encrypted");
                // 传输过程进行了加密，需要进行解密
                if (!TextUtils.isEmpty(encrypted) && encrypted.contains("encrypted")) {
                    body = decryptBody(body, clientProvider.getEncryptKey());
                }
            } else {
                System.out.println("eebbkKey is null or http response body is null.");
            }
            Response.Builder responseBuilder = response.newBuilder();
            // 封装为json返回给客户端
            HttpResponse httpResponse = JsonUtil.fromJSON(body, HttpResponse.class);
            if (httpResponse != null) {
                httpResponse.setUrl(finalUrl);
                httpResponse.setHttpStatusCode(response.code());
            }
            String newResBody = JsonUtil.toJSON(httpResponse);
            newResBody = newResBody == null ? "" : newResBody;
            MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
            ResponseBody newResponseBody = ResponseBody.create(mediaType, newResBody);
            responseBuilder.body(newResponseBody);
            response = responseBuilder.build();
            long time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
            String resLog = String.format("http请求日志  %s/%s  url:%s  method：%s\n耗时:%sms\nHttpDns Switch:%s",
                    response.code(),
                    response.message(),
                    newRequest.url(),
                    newRequest.method(),
                    time,
                    DnsConfig.httpDnsEnabled);
            System.out.println(resLog);
        } else {
            System.out.println("http response failed,url:" + finalUrl + ", response is null");
        }
        return response;
    }

    /**
     * 如果使用httpDns，并且本次请求失败，就通知httpdns
     */
    private void reportDnsFailure(DomainInfo domainInfo) {
        if (domainInfo != null) {
            HttpDnsManager.getInstance().reportFailure(domainInfo);
            HttpDnsManager.getInstance().invalidate(domainInfo.host, domainInfo.url);
        }
    }

    /**
     * 执行网络请求，失败时通知httpdns
     */
    private Response proceedRequest(Chain chain, Request newRequest, DomainInfo domainInfo) throws IOException {
        // 发送请求
        Response response;
        try {
            response = chain.proceed(newRequest);
        } catch (IOException e) {
            reportDnsFailure(domainInfo);
            throw e;
        }
        if (response == null) {
            reportDnsFailure(domainInfo);
        }
        return response;
    }

    /**
     * header中添加baseRequestParam以及eebbk-sign字段
     */
    private String addHeaders(HttpUrl httpUrl, String body, Request.Builder builder, ClientParamHelper clientProvider, String publicKey) {
        builder.header("program", "android")
                .header("Content-Type", "application/json;charset=utf-8")
                .header("Version", clientProvider.getAppVersion())
                .header("Accept-Language", clientProvider.getAppLanguage())
                .header("App-Brand", clientProvider.getAppBrand())
                .header("Content-Encoding", "gzip")
                .header("Host", httpUrl.host());
        if (clientProvider.isEncryptEnabled()) {
            // 添加Eebbk-Key以及传输过程加密标志
            builder.header("Eebbk-Key", publicKey).header("encrypted", "encrypted");
        }
        AccountInfo accountInfo = httpClient.getAccountInfo();
        String requestParam = clientProvider.buildBaseRequestParam(accountInfo);
        String encrpytParam = requestParam;
        if (clientProvider.isEncryptEnabled()) {
            encrpytParam = CipherUtil.encrypt(requestParam, clientProvider.getEncryptKey());
            System.out.println("afterEncryptParamJson:" + encrpytParam);
        }
        builder.header("Base-Request-Param", encrpytParam);
        String sign = clientProvider.computeSign(httpUrl.toString(), requestParam, body);
        builder.header("Eebbk-Sign", sign);
        String greyValue = clientProvider.getGreyCode();
        String serverGrey = clientProvider.getServerGreyCode();
        if (!TextUtils.isEmpty(greyValue)) {
            builder.header("Grey", greyValue);
        }
        if (!TextUtils.isEmpty(serverGrey)) {
            builder.header("serverGrey", serverGrey);
        }
        if (accountInfo != null) {
            builder.header("authId", String.valueOf(accountInfo.getAuthId()));
        }
        return requestParam;
    }

    /**
     * 从RequestBody里读取数据，读取后不影响RequestBody本身的内容
     */
    private String readBody(RequestBody requestBody) {
        if (requestBody == null) {
            return null;
        }
        String bodyString = null;
        Buffer buffer = new Buffer();
        try {
            requestBody.writeTo(buffer);
            bodyString = buffer.readUtf8();
        } catch (IOException e) {
            System.out.println(e.toString());
        }
        return bodyString;
    }

    private String decryptBody(String encryptedResponseBodyStr, String key) {
        if (!TextUtils.isEmpty(encryptedResponseBodyStr)) {
            encryptedResponseBodyStr = encryptedResponseBodyStr.replace("\"", "");
            System.out.println("http response body base64:" + encryptedResponseBodyStr);
        }
        byte[] responseBodyBytes = CipherUtil.decrypt(encryptedResponseBodyStr, key);
        responseBodyBytes = gunzip(responseBodyBytes);
        String responseBodyStr = encryptedResponseBodyStr;
        if (responseBodyBytes != null) {
            responseBodyStr = new String(responseBodyBytes, Charset.forName("utf-8"));
        }
        return responseBodyStr;
    }

    /**
     * 解压缩
     */
    private byte[] gunzip(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = -1;
            while ((offset = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
        } catch (IOException e) {
            System.out.println(e.toString());
        } finally {
            try {
                out.close();
                if (gzip != null) {
                    gzip.close();
                }
            } catch (IOException e) {
                System.out.println(e.toString());
            }
        }
        return out.toByteArray();
    }

    /**
     * 添加uuid参数
     */
    private String appendUuid(String url, boolean encoded) {
        String newUrl = url;
        if (!encoded) {
            String uuid = UuidUtil.getUUID();
            if (url.contains("?")) {
                newUrl = newUrl + "&uuid=" + uuid;
            } else {
                newUrl = newUrl + "?uuid=" + uuid;
            }
        }
        return newUrl;
    }
}
