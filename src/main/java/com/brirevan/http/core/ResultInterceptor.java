/*
 * Times each call and reports its outcome per URL to a Recorder. A thrown IOException or a non-2xx
 * response counts as a failure with an error record. A success is sorted into a fast, normal or
 * slow bucket by elapsed time. Exceptions are recorded and then rethrown unchanged.
 */
package com.brirevan.http.core;

import android.content.Context;

import com.brirevan.http.core.stats.Recorder;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResultInterceptor extends BaseInterceptor {
    public static final String TAG = "ResultInterceptor";

    public ResultInterceptor(Context context, HttpConfiguration configuration) {
        super(context, configuration);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        long startTime = System.currentTimeMillis();
        Request request = chain.request();
        String url = request.url().toString();
        Response response = null;
        Exception exception = null;
        // Each caught IOException is kept for the finally block and rethrown. The error record
        // gets its simple class name, such as SocketTimeoutException. Exceptions that are not
        // IOExceptions are not recorded here.
        try {
            response = chain.proceed(request);
        } catch (SocketTimeoutException e) {
            exception = e;
            throw e;
        } catch (UnknownHostException e) {
            exception = e;
            throw e;
        } catch (IOException e) {
            exception = e;
            throw e;
        } finally {
            Recorder recorder = Recorder.getInstance(context);
            if (exception != null) {
                recorder.markFailure(url);
                recorder.recordError(request, exception.getClass().getSimpleName(), exception.getMessage());
            }
        }
        Recorder recorder = Recorder.getInstance(context);
        if (response != null) {
            if (response.isSuccessful()) {
                long endTime = System.currentTimeMillis();
                long costTime = endTime - startTime;
                // The time includes every interceptor further down the chain. Up to 200 ms is
                // fast, 201 to 400 ms is normal, and more is slow, so 350 ms calls markNormal.
                if (costTime <= 200) {
                    recorder.markFast(url);
                } else if (costTime <= 400) {
                    recorder.markNormal(url);
                } else {
                    recorder.markSlow(url);
                }
            } else {
                recorder.markFailure(url);
                // The status code is passed as text, e.g. "503", in place of an exception class
                // name.
                recorder.recordError(request, response.code() + "", response.message());
            }
        }
        return response;
    }
}
