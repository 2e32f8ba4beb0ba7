/*
 * Adds the byte count of each successful exchange to the shared FlowCounter: the request body
 * length plus the response body length. Failed calls and responses outside the 2xx range add
 * nothing.
 */
package com.brirevan.http.client;

import android.content.Context;

import com.brirevan.http.HttpLogTag;
import com.brirevan.http.client.flow.FlowCounter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FlowCountInterceptor extends BaseInterceptor {
    private static final String TAG = HttpLogTag.tag("FlowCountInterceptor");

    public FlowCountInterceptor(Context context, HttpClient httpClient) {
        super(context, httpClient);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        int requestSize = 0;
        RequestBody requestBody = originalRequest.body();
        if (requestBody != null) {
            requestSize += requestBody.contentLength();
        }

        Response originalResponse = chain.proceed(originalRequest);
        if (originalResponse != null && originalResponse.isSuccessful()) {
            // peekBody buffers at most 1048576 bytes (1 MiB) without consuming the body, so the
            // caller can still read it. The peeked body's contentLength is the buffered byte
            // count, so a 3 MiB body is counted as 1 MiB.
            ResponseBody body = originalResponse.peekBody(1048576L);
            long responseSize = body.contentLength();
            requestSize += responseSize;
            FlowCounter.getInstance(this.context).addFlow(requestSize);
        }

        return originalResponse;
    }
}
