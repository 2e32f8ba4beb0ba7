/*
 * Posts a single file as one multipart form part to a URL fixed at build time, using connect and
 * read timeouts in milliseconds. UploadPolicyBuilder collects the URL and timeouts, and build
 * copies them into the executor. One uploadFile overload queues the call and reports through a
 * callback; the other blocks and returns the Response. Each call builds a new OkHttpClient.
 */
package com.brirevan.bigdata.report.upload;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadExecutor {

    /**
     * Endpoint constants for callers; the executor itself posts to whatever URL the builder holds.
     */
    public static final String TEST_UPLOAD_ADDRESS = "http://test.upload.example/v3/receiveFile";
    public static final String OFFICIAL_UPLOAD_ADDRESS = "https://da.upload.example/v3/receiveFile";

    private String url;
    private long connectTimeout;
    private long readTimeout;

    private UploadExecutor(UploadPolicyBuilder builder) {
        this.url = builder.getUrl();
        this.connectTimeout = builder.getConnectTimeout();
        this.readTimeout = builder.getReadTimeout();
    }

    public static class UploadPolicyBuilder {
        /**
         * Used when setUrl is never called.
         */
        private String defUrl = "http://172.28.10.19:8080/codingnow/fileupload";
        private String url = defUrl;
        /**
         * Both timeouts default to 0, which OkHttp treats as no timeout.
         */
        private long connectTimeout;
        private long readTimeout;

        public String getUrl() {
            return url;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public long getReadTimeout() {
            return readTimeout;
        }

        public UploadPolicyBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UploadPolicyBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public UploadPolicyBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }


        /**
         * Values are copied at build time, so later builder changes do not affect an executor that
         * was already built.
         */
        public UploadExecutor build() {
            return new UploadExecutor(this);
        }

    }

    public void uploadFile(File file, Callback uploadCallBack) {
        if (file == null) {
            throw new IllegalArgumentException("file cannot be null!");
        }
        if (uploadCallBack == null) {
            throw new IllegalArgumentException("uploadCallBack cannot be null!");
        }
        OkHttpClient okHttpClient;
        // The file name serves as both the form field name and the file name, with a generic
        // binary content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(file.getName(), file.getName(), body)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        // OkHttp invokes the callback on its dispatcher thread, not the caller's thread.
        okHttpClient.newCall(request).enqueue(uploadCallBack);
    }

    /**
     * 同步上传
     */
    public Response uploadFile(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("file cannot be null!");
        }
        OkHttpClient okHttpClient;
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(file.getName(), file.getName(), body)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient = new OkHttpClient.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS).build();
        Response response = okHttpClient.newCall(request).execute();
        return response;
    }
}
