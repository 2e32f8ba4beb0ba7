package com.brirevan.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brirevan.http.bean.CodeWapper;
import com.brirevan.http.bean.HttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * A response is unwrapped into its data; a failed response or a failed request reaches
 * onHttpError with the code the screens check.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpSubscriberTest {

    private static final class Recorder extends HttpSubscriber<String> {
        final List<String> data = new ArrayList<>();
        CodeWapper error;

        @Override
        public void onNext(String s) {
            data.add(s);
        }

        @Override
        public void onHttpError(HttpBusinessException e, CodeWapper codeWapper) {
            error = codeWapper;
        }
    }

    private static HttpResponse<String> response(String code, String desc, String data) {
        HttpResponse<String> response = new HttpResponse<>();
        response.setCode(code);
        response.setDesc(desc);
        response.setData(data);
        return response;
    }

    @Test
    public void successfulResponseGivesItsData() {
        Recorder recorder = new Recorder();
        Observable.just(response(HttpResponse.SUCCESS_CODE, "ok", "word-list"))
                .map(new HttpRxJavaCallback<String>()).subscribe(recorder);
        assertEquals("word-list", recorder.data.get(0));
        assertNull(recorder.error);
    }

    @Test
    public void failedResponseCarriesTheServerCodeAndDescription() {
        Recorder recorder = new Recorder();
        Observable.just(response("200005", "参数错误", null))
                .map(new HttpRxJavaCallback<String>()).subscribe(recorder);
        assertEquals(ErrorCode.SERVER_BUSINESS_ERROR, recorder.error.code);
        assertEquals(200005, recorder.error.serverCode);
        assertEquals("参数错误", recorder.error.desc);
    }

    @Test
    public void failedRequestsAreToldApartByCause() {
        Recorder network = new Recorder();
        Observable.<String>error(new IOException("refused")).subscribe(network);
        assertEquals(ErrorCode.NETWORK_ERROR, network.error.code);

        Recorder timeout = new Recorder();
        Observable.<String>error(new SocketTimeoutException()).subscribe(timeout);
        assertEquals(ErrorCode.NETWORK_TIMEOUT, timeout.error.code);

        Recorder unknown = new Recorder();
        Observable.<String>error(new IllegalStateException()).subscribe(unknown);
        assertEquals(ErrorCode.SYSTEM_ERROR, unknown.error.code);
    }

    @Test
    public void ssoCodesAreTakenAsTheAppCodes() {
        assertEquals(1000, ErrorCode.SSOConvert.toCode("1000").code);
        assertEquals(1204, ErrorCode.SSOConvert.toCode("1204").code);
        assertEquals(ErrorCode.SYSTEM_ERROR, ErrorCode.SSOConvert.toCode(null).code);
        assertEquals(ErrorCode.SYSTEM_ERROR, ErrorCode.SSOConvert.toCode("x1").code);
    }
}
