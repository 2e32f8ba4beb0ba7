package com.brirevan.http.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.http.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The per-minute call limit of the traffic interceptor: past it, calls get the interceptor's own
 * response instead of reaching the network.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficInterceptorTest {

    @Test
    public void aCallPastTheMinuteLimitGetsTheThrottledResponse() throws Exception {
        int[] served = new int[1];
        OkHttpClient client = throttledClient(served);
        Request request = new Request.Builder().url("http://127.0.0.1:1/smartwatch/often").build();

        Response response = null;
        for (int i = 0; i < 30; i++) {
            response = client.newCall(request).execute();
        }

        assertEquals(29, served[0]);
        assertFalse(response.isSuccessful());
        assertEquals(429, response.code());
    }

    @Test
    public void aCallPastTheTotalLimitOnAWorkerThreadGetsTheThrottledResponseAndAToast() throws Exception {
        OkHttpClient client = throttledClient(new int[1]);
        Request request = new Request.Builder().url("http://127.0.0.1:1/smartwatch/total").build();
        for (int i = 0; i < 999; i++) {
            client.newCall(request).execute().close();
        }

        Response[] response = new Response[1];
        Throwable[] failure = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                response[0] = client.newCall(request).execute();
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        worker.start();
        worker.join();

        assertNull(failure[0]);
        assertEquals(429, response[0].code());
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("/smartwatch/total"));
    }

    /** A client whose calls pass the traffic interceptor, then get 200 from a counting server. */
    private static OkHttpClient throttledClient(int[] served) {
        Application app = RuntimeEnvironment.getApplication();
        return new OkHttpClient.Builder()
                .addInterceptor(new TrafficInterceptor(app, new HttpConfiguration(HttpManager.getInstance(app).getHttpClient())))
                .addInterceptor(chain -> {
                    served[0]++;
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(null, "{}")).build();
                })
                .build();
    }
}
