/*
 * Builds and owns the app's OkHttp client and the Retrofit instances made on it, along with an
 * HTTP cache, per-URL cache durations, an in-memory access log and app parameters that the
 * interceptors and other callers read. The constructor creates the Jackson mapper first, then the
 * client with its interceptor chain, then the default Retrofit; createRetrofit reads both the
 * mapper and okHttpClient, so it needs that order. Retrofit instances are cached per base URL. Any
 * change to the interceptors rebuilds the client and empties that cache, so no cached instance
 * keeps using the old client.
 */
package com.brirevan.http.client;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.http.HttpLogTag;
import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.bean.HttpAccessInfo;
import com.brirevan.http.business.AccountInfoListener;
import com.brirevan.http.business.h5.H5HttpRequest;
import com.brirevan.http.client.cache.HttpCache;
import com.brirevan.http.httpdns.HttpDnsResolver;
import com.brirevan.http.util.BlockingValue;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.DateUtil;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * <p>HttpClient</p>
 *
 */
public class HttpClient implements HttpExecutor {
    private static final String TAG = HttpLogTag.tag("HttpClient");

    private Context context;
    private ObjectMapper mapper;
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private HttpCache cache;
    private String baseUrl = "https://api.watch.example";
    private List<HttpAccessInfo> accessInfos = new ArrayList<>();

    /**
     * Running total fed by addTraffic; nothing in this class resets it.
     */
    private AtomicLong totalTraffic;
    /**
     * 500 * 1024 * 1024 = 524288000 bytes, computed in int arithmetic, which stays below
     * Integer.MAX_VALUE.
     */
    private long maxTrafficBytes = 500 * 1024 * 1024;//流量最大值，超过该值将会被记录
    /**
     * Keyed by a URL fragment; getCacheDuration matches keys by substring in either direction.
     */
    private Map<String, Integer> cacheDurations;
    private AccountInfo accountInfo;
    private AccountInfoListener accountInfoListener;
    /**
     * Each getter waits until its setter has run at least once, so a read that comes before
     * setAppVersion, setAppBrand, setAppLanguage or setApkType blocks the calling thread.
     */
    private BlockingValue<String> appVersion = new BlockingValue<>();
    private BlockingValue<String> appBrand = new BlockingValue<>();
    private BlockingValue<String> appLanguage = new BlockingValue<>();
    private BlockingValue<String> apkType = new BlockingValue<>();
    private boolean isDebug = false;
    /**
     * Uses OkHttp defaults, without the interceptors, proxy setting, DNS resolver or timeouts that
     * buildOkHttpClient configures; only executeDirect uses it.
     */
    private OkHttpClient directClient;

    /**
     * Guarded by its own monitor in both createRetrofit and rebuildClient.
     */
    private final Map<String, Retrofit> retrofitCache = new HashMap<>();

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public HttpClient(Context context) {
        this.context = context.getApplicationContext();
        this.totalTraffic = new AtomicLong(0);
        this.cacheDurations = new HashMap<>();
        initMapper();
        initClient(context);
        initRetrofit();
        this.directClient = new OkHttpClient();
    }

    /**
     * HttpManager 持有的客户端；HttpServiceProxy 经此创建服务
     */
    public static HttpClient getInstance(Context context) {
        return com.brirevan.http.HttpManager.getInstance(context).getHttpClient();
    }

    @Override
    public Response executeDirect(Request request) throws IOException {
        // Skips the interceptor chain, so none of the timeout, request or response interceptors
        // run for this call.
        return directClient.newCall(request).execute();
    }


    public Response execute(Request request) throws IOException {
        // Runs synchronously on the caller's thread; Android throws NetworkOnMainThreadException
        // if this is called on the main thread.
        return okHttpClient.newCall(request).execute();
    }

    public void clearCache() {
        if (cache != null) {
            // An IOException is only logged, so callers cannot tell whether clearing worked.
            try {
                cache.evictAll();
                LogUtil.d(TAG, "clear all http cache...");
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Headers from the request's map replace any already on the builder. A non-null body is sent
     * as UTF-8 JSON text.
     */
    private Request buildRequest(H5HttpRequest res) {
        Request.Builder builder = new Request.Builder();
        builder.url(res.getUrl());

        if (res.getHeader() != null) {
            Headers.Builder hbuilder = new Headers.Builder();
            Set<String> headers = res.getHeader().keySet();
            for (String key: headers) {
                hbuilder.add(key, res.getHeader().get(key));
            }
            builder.headers(hbuilder.build());
        }

        RequestBody body = null;
        if (res.getBody() != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), res.getBody());
        }
        String method = res.getMethod();
        // Only lowercase "post", "put" and "delete" select those verbs. Any other text, "POST"
        // included, falls through to GET and drops the body, and a null method throws
        // NullPointerException from the string switch.
        switch (method) {
            case "post":
                builder.post(body);
                break;
            case "put":
                builder.put(body);
                break;
            case "delete":
                builder.delete(body);
                break;
            default:
                builder.get();
        }

        return builder.build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public int getRequestCount() {
        // The constructor sets cache through ensureCache, so these statistic getters find it set.
        return cache.requestCount();
    }

    public int getNetworkCount() {
        return cache.networkCount();
    }

    public int getHitCount() {
        return cache.hitCount();
    }

    public long getCacheSize() {
        // Returns 0 when the cache size cannot be read.
        try {
            return cache.size();
        } catch (IOException e) {
            LogUtil.e(TAG, e);
        }
        return 0;
    }

    public File getCacheDirectory() {
        return cache.directory();
    }

    public long getCacheMaxSize() {
        return cache.maxSize();
    }

    public void setAccountInfoListener(AccountInfoListener accountInfoListener) {
        this.accountInfoListener = accountInfoListener;
    }

    /**
     * Replaces the cache field with a 10485760 byte cache in a cache folder on external storage;
     * the statistic getters and clearCache then act on it instead of the cache from ensureCache.
     */
    private HttpCache createExternalCache() {
        File cacheDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/cache");
        cache = new HttpCache(cacheDirectory, 10 * 1024 * 1024);
        return cache;
    }

    /**
     * Adds to the running total and logs it. Once the total reaches 524288000 bytes, every later
     * call also records an HTTP_TRAFFIC behaviour event, not only the call that crossed the limit.
     */
    public void addTraffic(long traffic) {
        long current = totalTraffic.addAndGet(traffic);
        String desc = Formatter.formatFileSize(context, current);
        LogUtil.i(TAG, context.getPackageName() + " total traffic:" + desc);
        if (current >= maxTrafficBytes) {
            String msg = context.getPackageName() + " total traffic is too large:" + desc;
            LogUtil.e(TAG, msg);
            recordTrafficException(msg, desc);
        }
    }

    private void recordTrafficException(String msg, String desc) {
        // The package name is the event id and is also repeated in the custom map.
        String eventId = context.getPackageName();
        Map<String, String> customMap = new HashMap<>();
        customMap.put("PACKAGE_NAME", context.getPackageName());
        customMap.put("HTTP_TRAFFIC_EXCEPTION", msg);
        customMap.put("HTTP_TRAFFIC_TOTAL", desc);
        customMap.put("HTTP_TRAFFIC_MAX", Formatter.formatFileSize(context, maxTrafficBytes));
        BehaviorUtil.customEvent(context, "HTTP_TRAFFIC", eventId, null, customMap);
        LogUtil.d(TAG, "record http traffic exception");
    }

    void logStats() {
        LogUtil.i(TAG, "http requestCount:" + cache.requestCount());
        LogUtil.i(TAG, "http networkCount:" + cache.networkCount());
        LogUtil.i(TAG, "http cache hitCount:" + cache.hitCount());
    }

    void logResponse(Response response) {
        LogUtil.i(TAG, "http cache response:" + response.cacheResponse());
        LogUtil.i(TAG, "http network response:" + response.networkResponse());
    }

    private void initRetrofit() {
        retrofit = createRetrofit(baseUrl, okHttpClient);
    }

    /**
     * Returns the cached Retrofit for baseUrl or builds one. The client argument is used only when
     * building, which is why rebuildClient must clear the cache. Retrofit rejects an invalid URL,
     * or one whose path lacks a trailing slash, with IllegalArgumentException, and then nothing is
     * cached.
     */
    private Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        synchronized (retrofitCache) {
            Retrofit instance = retrofitCache.get(baseUrl);
            if (instance == null) {
                // createAsync makes RxJava observables run calls through OkHttp's enqueue, on
                // OkHttp's dispatcher threads rather than the subscriber's.
                instance = new Retrofit.Builder()
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.createAsync())
                        .addConverterFactory(JacksonConverterFactory.create(mapper))
                        .baseUrl(baseUrl)
                        .client(client)
                        .build();
                retrofitCache.put(baseUrl, instance);
            }
            return instance;
        }
    }

    /**
     * Services created earlier keep the old URL. The old Retrofit stays cached until the
     * interceptors change, so switching back reuses it.
     */
    public HttpClient setBaseUrl(String baseUrl) {
        // Changes only the Retrofit used by create(Class); calls that pass their own base URL are
        // unaffected.
        this.baseUrl = baseUrl;
        LogUtil.i(TAG, "setBaseUrl:" + this.baseUrl);
        LogUtil.i(TAG, "before update retrofit base url:" + retrofit.baseUrl().toString());
        initRetrofit();
        LogUtil.i(TAG, "after update retrofit base url:" + retrofit.baseUrl().toString());
        return this;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 添加自定义拦截器
     */
    public HttpClient addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            // The new interceptor is appended after the built-in ones, so it runs after them on
            // the way out and before them on the way back.
            rebuildClient(okHttpClient.newBuilder().addInterceptor(interceptor));
        }
        return this;
    }

    /**
     * 添加自定义拦截器
     */
    public HttpClient addInterceptors(List<Interceptor> interceptors) {
        if (interceptors != null && interceptors.size() > 0) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            // interceptors() is the builder's live list, so addAll changes what build() uses.
            builder.interceptors().addAll(interceptors);
            rebuildClient(builder);
        }
        return this;
    }

    /**
     * 移除拦截器
     */
    public HttpClient removeInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            OkHttpClient.Builder builder = okHttpClient.newBuilder();
            // Removes by equals, which means the same instance for interceptors that do not
            // override it. The built-in interceptors are created inside this class, so callers can
            // only remove ones they added.
            builder.interceptors().remove(interceptor);
            rebuildClient(builder);
        }
        return this;
    }

    /**
     * newBuilder shares the old client's connection pool and dispatcher. Clearing the cache and
     * rebuilding the default Retrofit makes new services use the new client; services created
     * earlier keep the old one.
     */
    private void rebuildClient(OkHttpClient.Builder builder) {
        okHttpClient = builder.build();
        synchronized (retrofitCache) {
            retrofitCache.clear();
        }
        initRetrofit();
    }

    /**
     * Uses the current default Retrofit; a service keeps the Retrofit it was created from.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T create(String baseUrl, Class<T> service) {
        // Goes through the per-URL cache, so repeated calls with the same URL share one Retrofit.
        return createRetrofit(baseUrl, okHttpClient).create(service);
    }

    /**
     * This and the createServiceWithBaseUrl, createServiceWithHost, createServiceForUrl and
     * createNamed variants do nothing beyond delegating to create.
     */
    public <T> T createService(Class<T> service) {
        return create(service);
    }

    public <T> T createService(String baseUrl, Class<T> service) {
        return create(baseUrl, service);
    }

    public <T> T createServiceWithBaseUrl(String baseUrl, Class<T> service) {
        return create(baseUrl, service);
    }

    public <T> T createServiceWithHost(String host, Class<T> service) {
        return create(host, service);
    }

    public <T> T createServiceForUrl(String url, Class<T> service) {
        return create(url, service);
    }

    public <T> T createNamed(String baseUrl, Class<T> service) {
        return create(baseUrl, service);
    }


    private void initMapper() {
        mapper = new ObjectMapper();
        //序列化时，不输出null
        mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
        //反序列化时，忽略未知属性
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // NON_NULL leaves null bean properties out of the output, while the setting above covers
        // null map values.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // 允许将单个值反序列化为数组
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    private void initClient(Context context) {
        this.okHttpClient = buildOkHttpClient(context);
    }

    private OkHttpClient buildOkHttpClient(Context context) {
        // Runs first so the statistic getters have a cache once construction ends.
        ensureCache(context);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10_000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10_000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10_000, TimeUnit.MILLISECONDS);
        // Added first so the 20 s limits it sets apply to the interceptors after it.
        builder.addInterceptor(new DynamicConnectTimeoutInterceptor(context, this));
        if (isDebug()) {
            builder.addInterceptor(new DebugInterceptor(context, this));
        }
        builder.addInterceptor(new RequestInterceptor(context, this));
        builder.addInterceptor(new ResponseInterceptor(context, this));
        // NO_PROXY connects directly even when the system has a proxy configured, and
        // HttpDnsResolver supplies addresses in place of the system DNS.
        builder.proxy(Proxy.NO_PROXY);
        builder.dns(new HttpDnsResolver());
        return builder.build();
    }

    private HttpCache ensureCache(Context context) {
        // Creates a cache only when none is set; an existing one is kept.
        if (cache == null) {
            File http = new File(context.getCacheDir(), "http");
            // 10 * 1024 * 1024 = 10485760 bytes, placed under the app's private cache directory.
            cache = new HttpCache(http, 10 * 1024 * 1024);
            LogUtil.i(TAG, "create cache dir:" + http.getAbsolutePath());
        }
        return cache;
    }

    public void setCacheDuration(String url, int cacheDuration) {
        // Empty URLs and negative durations are ignored. 0 is accepted, and setting the same URL
        // again replaces its value.
        if (!TextUtils.isEmpty(url) && cacheDuration >= 0) {
            cacheDurations.put(url, cacheDuration);
        }
    }

    /**
     * 获取缓存间隔时间
     */
    public int getCacheDuration(String url) {
        if (TextUtils.isEmpty(url)) {
            // 60 is the fallback both for an empty URL and for a URL that no entry matches.
            return 60;
        }
        for (Map.Entry<String, Integer> entry : cacheDurations.entrySet()) {
            String target = entry.getKey();
            if (target.contains(url) || url.contains(target)) {
                Integer duration = entry.getValue();
                return duration == null ? 0 : duration;
            }
        }

        return 60;
    }

    /**
     * 记录http访问记录
     */
    public void recordAccess(HttpAccessInfo accessInfo) {
        if (accessInfo == null) {
            return;
        }
        synchronized (accessInfos) {
            // indexOf uses HttpAccessInfo.equals, so an equal record is replaced in place rather
            // than added twice.
            int index = accessInfos.indexOf(accessInfo);
            if (index != -1) {
                accessInfos.set(index, accessInfo);
            } else {
                accessInfos.add(accessInfo);
            }
        }
    }

    /**
     * 查找记录
     */
    public HttpAccessInfo findAccessInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A record is returned only if its firstDate, parsed as yyyy-MM-dd HH:mm:ss and
        // reformatted as yyyyMMdd, equals today's date and its URL matches exactly; the first such
        // record in insertion order wins.
        String now = DateUtil.format("yyyyMMdd", new Date());
        synchronized (accessInfos) {
            for (HttpAccessInfo accessInfo : accessInfos) {
                String firstDate = DateUtil.format("yyyyMMdd", DateUtil.getFormatDateTime(accessInfo.getFirstDate(), "yyyy-MM-dd HH:mm:ss"));
                if (now.equals(firstDate) && url.equals(accessInfo.getUrl())) {
                    return accessInfo;
                }
            }
        }
        return null;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public AccountInfo getAccountInfo() {
        // Fetched from the listener on first use and then kept. If the listener returns null it is
        // asked again next time; with no listener set, the method logs and returns null.
        if (this.accountInfo == null) {
            if (this.accountInfoListener != null) {
                this.accountInfo = accountInfoListener.getAccountInfo();
            } else {
                LogUtil.e(TAG, "onGetAppInfoListener is null");
            }
        }
        return accountInfo;
    }


    public String getAppVersion() {
        return appVersion.get();
    }

    public void setAppVersion(String appVersion) {
        this.appVersion.set(appVersion);
        // Also pushes the value to the ClientParamHelper singleton; setAppBrand and setAppLanguage
        // do the same, but setApkType does not.
        ClientParamHelper.getInstance().setAppVersion(appVersion);
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getAppBrand() {
        return appBrand.get();
    }

    public void setAppBrand(String appBrand) {
        this.appBrand.set(appBrand);
        ClientParamHelper.getInstance().setAppBrand(appBrand);
    }

    public String getAppLanguage() {
        return appLanguage.get();
    }

    public void setAppLanguage(String appLanguage) {
        this.appLanguage.set(appLanguage);
        ClientParamHelper.getInstance().setAppLanguage(appLanguage);
    }

    public String getApkType() {
        return apkType.get();
    }

    public void setApkType(String apkType) {
        this.apkType.set(apkType);
    }
}
