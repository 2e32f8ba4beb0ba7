// Stand-in for the Qiniu storage SDK (com.qiniu.android), which is not served.
// Upload: the file (or bytes) is POSTed as the request body to <upload host>/upload, with the
// token in the query and the "token" header and the wanted key in the query (the cloud storage
// stand-in stores the bytes under the key its token allows). The server's JSON answer
// (e.g. {"key":..}) and status are handed to the completion handler on the main looper, as the
// SDK does. Progress is reported as the body is written; the cancellation signal is asked before
// the request and while the body is written.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public final class UploadManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Configuration config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration config) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    public void put(final File file, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        if (file == null || !file.exists() || file.length() == 0) {
            deliver(handler, key, new ResponseInfo(ResponseInfo.InvalidFile, "file is empty or not exist", config.upHost()), null);
            return;
        }
        upload(RequestBody.create(MediaType.parse(opts.mimeType), file), key, token, handler, opts);
    }

    public void put(final byte[] data, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        if (data == null || data.length == 0) {
            deliver(handler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no input data", config.upHost()), null);
            return;
        }
        upload(RequestBody.create(MediaType.parse(opts.mimeType), data), key, token, handler, opts);
    }

    private void upload(final RequestBody fileBody, final String key, final String token,
                        final UpCompletionHandler handler, final UploadOptions opts) {
        if (token == null || token.isEmpty()) {
            deliver(handler, key, new ResponseInfo(ResponseInfo.InvalidArgument, "no token", config.upHost()), null);
            return;
        }
        final String upHost = config.upHost();
        if (upHost == null) {
            deliver(handler, key, new ResponseInfo(ResponseInfo.NetworkError, "no upload host", null), null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (isCancelled(opts)) {
                    deliver(handler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", config.upHost()), null);
                    return;
                }
                HttpUrl url = HttpUrl.get(upHost).newBuilder()
                        .addPathSegment("upload")
                        .addQueryParameter("token", token)
                        .build();
                if (key != null) {
                    url = url.newBuilder().addQueryParameter("key", key).build();
                }
                for (Map.Entry<String, String> param : opts.params.entrySet()) {
                    if (param.getKey().startsWith("x:") && param.getValue() != null) {
                        url = url.newBuilder().addQueryParameter(param.getKey(), param.getValue()).build();
                    }
                }
                RequestBody body = new ProgressBody(fileBody, key, opts);
                Request request = new Request.Builder().url(url).header("token", token).post(body).build();
                try (Response response = client.newCall(request).execute()) {
                    String text = response.body() != null ? response.body().string() : "";
                    JSONObject json = null;
                    String error = null;
                    try {
                        json = text.isEmpty() ? null : new JSONObject(text);
                        if (json != null && json.has("error")) {
                            error = json.optString("error");
                        }
                    } catch (JSONException e) {
                        error = "unexpected response: " + text;
                    }
                    if (response.code() != 200 && error == null) {
                        error = "status " + response.code();
                    }
                    deliver(handler, key, new ResponseInfo(response.code(), error, config.upHost()), response.code() == 200 ? json : null);
                } catch (InterruptedIOException e) {
                    if (isCancelled(opts)) {
                        deliver(handler, key, new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", config.upHost()), null);
                    } else {
                        deliver(handler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString(), config.upHost()), null);
                    }
                } catch (IOException e) {
                    deliver(handler, key, new ResponseInfo(ResponseInfo.NetworkError, e.toString(), config.upHost()), null);
                }
            }
        });
    }

    private static boolean isCancelled(UploadOptions opts) {
        return opts.cancellationSignal != null && opts.cancellationSignal.isCancelled();
    }

    private void deliver(final UpCompletionHandler handler, final String key, final ResponseInfo info, final JSONObject json) {
        if (handler == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, json);
            }
        });
    }

    private final class ProgressBody extends RequestBody {
        private final RequestBody delegate;
        private final String key;
        private final UploadOptions opts;

        ProgressBody(RequestBody delegate, String key, UploadOptions opts) {
            this.delegate = delegate;
            this.key = key;
            this.opts = opts;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    if (isCancelled(opts)) {
                        throw new InterruptedIOException("cancelled by user");
                    }
                    super.write(source, byteCount);
                    written += byteCount;
                    if (opts.progressHandler != null && total > 0) {
                        final double percent = Math.min(1d, (double) written / total);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                opts.progressHandler.progress(key, percent);
                            }
                        });
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
