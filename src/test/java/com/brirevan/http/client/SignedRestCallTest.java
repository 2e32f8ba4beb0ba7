package com.brirevan.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brirevan.account.http.RsaHttpServiceProxy;
import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.component.api.system.bean.SwitchListBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.component.api.system.bean.UpdateSwitchParam;
import com.brirevan.http.HttpConfig;
import com.brirevan.http.HttpManager;
import com.brirevan.http.bean.AccountInfo;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.brirevan.system.net.AppSwitchProxy;
import com.brirevan.system.net.ServerTimeProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.SettingsApi;
import stubserver.StubServer;

/**
 * Services of the app through HttpClient and its interceptors against the REST stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedRestCallTest {

    private final StubServer standIn = TestXtcApplication.server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AccountInfo account = new AccountInfo();
        account.setAuthId(5001);
        account.setMobileId("mobile-1");
        account.setToken("token-of-5001");
        HttpManager.getInstance(app).setAccountInfo(account);
    }

    @After
    public void tearDown() {
        // Later tests in this JVM share the client and the stand-in: leave them unencrypted.
        standIn.encryption = false;
        HttpConfig.getInstance(app).clearEncSwitch();
        HttpConfig.getInstance(app).clearRsaPublicKey();
    }

    @Test
    public void encryptedSignedCallReachesTheServerAndItsEncryptedAnswerIsUnwrapped() throws Exception {
        standIn.encryption = true;
        // The app asks for the server's key and stores it, as MobileServiceImpl does.
        Map<String, Object> key = new RsaHttpServiceProxy(app).getPublicKey().toBlocking().first();
        HttpConfig.getInstance(app).saveEncSwitch((Integer) key.get("encSwitch"));
        HttpConfig.getInstance(app).saveRsaPublicKey((String) key.get("publicKey"));
        standIn.table(SettingsApi.WATCH_SWITCHES).put("watch-42:3", StubServer.JSON.createObjectNode()
                .put("watchId", "watch-42").put("switchId", 3).put("switchStatus", 1));

        SwitchParam param = new SwitchParam();
        param.setWatchId("watch-42");
        param.setType(1);
        SwitchListBean result = new AppSwitchProxy(app).searchSwitchList(param).toBlocking().first();

        assertEquals(Integer.valueOf(3), result.getWatchSwitches().get(0).getSwitchId());
        StubServer.Request request = standIn.lastRequest("/watchswitch/search");
        assertEquals("encrypted", request.header("encrypted"));
        assertTrue(!request.header("Base-Request-Param").startsWith("{"));
        assertEquals("watch-42", request.json().path("watchId").asText());
        assertEquals("token-of-5001", new JSONObject(request.baseParam).getString("token"));
    }

    @Test
    public void withoutEncSwitchTheCallGoesPlainButSigned() throws Exception {
        long before = System.currentTimeMillis();

        String time = new ServerTimeProxy(app).getServerTime().toBlocking().first();

        assertTrue(Long.parseLong(time) >= before);
        StubServer.Request request = standIn.lastRequest("/system/time");
        assertNull(request.header("Eebbk-Key"));
        assertEquals("token-of-5001", new JSONObject(request.header("Base-Request-Param")).getString("token"));
        assertEquals("5001", request.header("authId"));
        assertTrue(request.query.startsWith("uuid="));
        assertEquals(32, request.header("Eebbk-Sign").length());
    }

    @Test
    public void aServerErrorReachesTheCallerWithItsCode() {
        UpdateSwitchParam param = new UpdateSwitchParam();
        param.setWatchId("watch-7");
        param.setSwitchId(9);
        param.setSwitchStatus(0);
        try {
            new AppSwitchProxy(app).updateSwitch(param).toBlocking().first();
            throw new AssertionError("no error");
        } catch (HttpBusinessException e) {
            assertEquals("100404", e.getServerCode());
            assertEquals("no such switch", e.getDesc());
        }
    }
}
