/*
 * Process-wide entry point of the HTTP layer, wrapping one HttpClient. The constructor also
 * initializes HttpDnsManager. init must then supply app settings and an account listener, and
 * destroy detaches the listener. fetch and fetchDirect turn an H5HttpRequest into an OkHttp
 * request and run it lazily inside an RxJava Observable. applyHttpDnsConfig copies the HttpDns
 * values stored in com.brirevan.http.HttpConfig into DnsConfig and refreshes. The remaining
 * methods hand off to HttpParamHelper for keys, signing and gray codes.
 */
package com.brirevan.http;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.HttpConfig;
import com.brirevan.http.business.AccountInfoListener;
import com.brirevan.http.business.h5.H5HttpRequest;
import com.brirevan.http.client.HttpClient;
import com.brirevan.http.httpdns.HttpDnsManager;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.brirevan.log.LogUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class HttpManager {
    private static final String TAG = HttpLogTag.tag("HttpManager");
    /**
     * volatile, so the double-checked getInstance sees a fully built instance.
     */
    private static volatile HttpManager instance;
    private HttpClient httpClient;
    private Context context;

    private HttpManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        this.context = context;
        httpClient = new HttpClient(context);
        HttpDnsManager.init(context);
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Settings are applied before the listener is attached. A null settings object makes
     * applyConfig throw IllegalArgumentException, and the listener is then never set.
     */
    public void init(HttpConfig httpSettings, AccountInfoListener listener) {
        applyConfig(httpSettings);
        httpClient.setAccountInfoListener(listener);
    }

    public void destroy() {
        httpClient.setAccountInfoListener(null);
    }

    public <T> T create(Class<T> service) {
        return httpClient.create(service);
    }

    public <T> T createNamed(String name, Class<T> service) {
        return httpClient.createNamed(name, service);
    }

    public void setAccountInfo(AccountInfo info) {
        httpClient.setAccountInfo(info);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Clears both the client cache and the HttpDns cache.
     */
    public void clearCache() {
        httpClient.clearCache();
        HttpDnsManager.getInstance().clearCache();
    }

    public void setBaseUrl(String baseUrl) {
        httpClient.setBaseUrl(baseUrl);
    }

    public Observable<Response> fetch(final H5HttpRequest h5Request) {
        // Nothing runs until subscription. Each subscriber builds and executes its own request on
        // the subscribing thread, and an IOException goes to onError.
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                try {
                    Request request = buildRequest(h5Request);
                    subscriber.onNext(httpClient.execute(request));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });

    }

    /**
     * Works like fetch, but executes through executeDirect.
     */
    public Observable<Response> fetchDirect(final H5HttpRequest h5Request) {
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                try {
                    Request request = buildRequest(h5Request);
                    subscriber.onNext(httpClient.executeDirect(request));
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });

    }

    private Request buildRequest(H5HttpRequest request) {
        Request.Builder builder = new Request.Builder();
        builder.url(request.getUrl());
        if (request.getHeader() != null) {
            Headers.Builder headerBuilder = new Headers.Builder();
            // add keeps repeated header names, and builder.headers replaces any headers set
            // earlier on this builder.
            for (String key : request.getHeader().keySet()) {
                headerBuilder.add(key, request.getHeader().get(key));
            }
            builder.headers(headerBuilder.build());
        }
        RequestBody body = null;
        if (request.getBody() != null) {
            // A body is always sent as UTF-8 JSON. Without a body, post and put send an empty body
            // and delete receives null.
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), request.getBody());
        }

        // Method names must be lowercase. "get", "POST" or any other value falls to default, so
        // the request stays GET and any body is dropped.
        switch (request.getMethod()) {
            case "post":
                builder.post(body != null ? body : RequestBody.create(null, new byte[0]));
                break;
            case "put":
                builder.put(body != null ? body : RequestBody.create(null, new byte[0]));
                break;
            case "delete":
                builder.delete(body);
                break;
            default:
                break;
        }
        return builder.build();
    }

    /**
     * The HttpConfig imported here is the bean class, not com.brirevan.http.HttpConfig.
     */
    private void applyConfig(HttpConfig httpConfig) {
        if (httpConfig == null) {
            throw new IllegalArgumentException("http settings is null");
        }
        httpClient.setAppVersion(httpConfig.getAppVersion());
        httpClient.setAppBrand(httpConfig.getAppBrand());
        httpClient.setAppLanguage(httpConfig.getAppLanguage());
        httpClient.setApkType(httpConfig.getApkType());
        httpClient.setDebug(httpConfig.isDebug());
    }

    /**
     * 设置HttpDns参数
     *
     */
    public void applyHttpDnsConfig(Context context) {
        LogUtil.d(TAG, "设置HttpDns配置");
        com.brirevan.http.HttpConfig httpDataTool = com.brirevan.http.HttpConfig.getInstance(context);
        DnsConfig.setHttpDnsEnabled(httpDataTool.getHttpDnsSwitch() == 1);
        int timeout = httpDataTool.getHttpDnsCacheTime();

        // A stored 0 means unset, so DnsConfig keeps its current cache time; the same rule holds
        // for ttl below.
        if (timeout != 0) {
            DnsConfig.setMaxCacheTime(timeout);
        }

        int ttl = httpDataTool.getHttpDnsTtl();
        if (ttl != 0) {
            DnsConfig.setTtl(ttl);
        }

        String tencentDnsIp=httpDataTool.getTencentDnsIp();
        if (!TextUtils.isEmpty(tencentDnsIp)){
            DnsConfig.setTencentIp(tencentDnsIp);
        }

        // The refresh runs after all values are set, so it uses the new configuration.
        HttpDnsManager.getInstance().refresh();
    }

    /**
     * 启动时先应用已保存的 HttpDns 与加密设置
     */
    public void preInit(Context context) {
        // Creating the singleton runs its applyEncryption, so the saved encryption settings reach
        // ClientParamHelper before DNS setup.
        com.brirevan.http.HttpConfig.getInstance(context);
        applyHttpDnsConfig(context);
    }

    /**
     * 请求头 Eebbk-Key：以 RSA 公钥加密的 AES key
     */
    public String getAppKey() {
        return HttpParamHelper.getInstance(context).getDecryptedKey();
    }

    /**
     * Each of these methods looks up HttpParamHelper with the application context stored by the
     * constructor.
     */
    public String getEncryptKey() {
        return HttpParamHelper.getInstance(context).getEncryptKey();
    }

    public boolean isEncryptEnabled() {
        return HttpParamHelper.getInstance(context).isEncryptEnabled();
    }

    public byte[] encryptToBytes(String body) {
        return HttpParamHelper.getInstance(context).encryptBody(body);
    }

    public String buildBaseRequestParam(AccountInfo accountInfo) {
        return HttpParamHelper.getInstance(context).buildBaseRequestParam(accountInfo);
    }

    public String computeSign(String url, String requestParam, String body) {
        return HttpParamHelper.getInstance(context).computeSign(url, requestParam, body);
    }

    public String getGrey(Integer authId) {
        return HttpParamHelper.getInstance(context).getGreyCode(authId);
    }

    public String getServerGrey(Integer authId) {
        return HttpParamHelper.getInstance(context).getServerGreyCode(authId);
    }
}
