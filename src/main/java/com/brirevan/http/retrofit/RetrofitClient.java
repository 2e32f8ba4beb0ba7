/*
 * Process-wide holder for a second OkHttp client and the Retrofit instances built on it. The
 * client has a single ClientInterceptor, 10 s timeouts and no proxy, and the mapper uses the same
 * Jackson settings as HttpClient. withDefaultBaseUrl builds the client, mapper and default
 * Retrofit on first use and must run before either create method, since both read fields that stay
 * null until then. Retrofit instances are cached per base URL and never removed.
 */
package com.brirevan.http.retrofit;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.net.Proxy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * <p>RetrofitClient</p>
 *
 */
public class RetrofitClient {
    private Retrofit retrofit;
    private OkHttpClient okHttpClient;
    private final HashMap<String, Retrofit> retrofits = new HashMap<>();
    private ObjectMapper mapper;

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final RetrofitClient INSTANCE = new RetrofitClient();
    }

    public static RetrofitClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public RetrofitClient withDefaultBaseUrl() {
        return initWithBaseUrl("https://api.watch.example");
    }


    /**
     * Only the first call sets the default Retrofit; later calls keep it, whatever URL they pass.
     * The null checks in initClient and initMapper mean repeated calls build nothing new.
     */
    private RetrofitClient initWithBaseUrl(String baseUrl) {
        initClient();
        // Must run before createRetrofit, which hands the mapper to the converter factory.
        initMapper();

        if (retrofit == null) {
            retrofit = createRetrofit(baseUrl, okHttpClient);
        }
        return this;
    }

    private Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        synchronized (retrofits) {
            Retrofit instance = retrofits.get(baseUrl);
            if (instance == null) {
                // Unlike HttpClient, this uses create(), which runs calls synchronously on the
                // subscribing thread, so callers pick the thread with subscribeOn.
                instance = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(JacksonConverterFactory.create(mapper))
                        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                        .client(client)
                        .build();
                retrofits.put(baseUrl, instance);
            }
            return instance;
        }
    }

    private void initMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();

            //序列化时，不输出null
            mapper.configure(SerializationFeature.WRITE_NULL_MAP_VALUES, false);
            //反序列化时，忽略未知属性
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

            // 允许将单个值反序列化为数组
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        }
    }

    private void initClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10_000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(10_000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(10_000L, TimeUnit.MILLISECONDS);
            builder.addInterceptor(new ClientInterceptor());
            builder.proxy(Proxy.NO_PROXY);
            okHttpClient = builder.build();
        }
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    public <T> T create(String baseUrl, Class<T> service) {
        return createRetrofit(baseUrl, okHttpClient).create(service);
    }
}
