package com.brirevan.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.brirevan.common.http.HttpBusinessException;
import com.brirevan.component.api.system.bean.SwitchListBean;
import com.brirevan.component.api.system.bean.SwitchParam;
import com.brirevan.http.HttpConfig;
import com.brirevan.http.HttpManager;
import com.brirevan.http.bean.AccountInfo;
import com.brirevan.http.business.AccountInfoListener;
import com.brirevan.system.net.AppSwitchProxy;
import com.brirevan.system.net.ServerTimeProxy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

/**
 * A service of the app through HttpClient and its interceptors, against a small server that reads
 * the request as the REST server does (RSA-wrapped AES key, encrypted Base-Request-Param and body,
 * Eebbk-Sign) and answers encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class SignedRestCallTest {

    private HttpServer server;
    private KeyPair keyPair;
    private volatile String receivedToken;
    private volatile String receivedBody;
    private volatile boolean signValid;
    private volatile String receivedEebbkKey;
    private volatile boolean answerEncrypted = true;
    private volatile String answerCode = "000001";

    private Application app;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keyPair = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/watchswitch/search", this::handle);
        server.start();

        app = RuntimeEnvironment.getApplication();
        com.brirevan.http.bean.HttpConfig settings = new com.brirevan.http.bean.HttpConfig();
        settings.setAppVersion("A_6.1.0");
        settings.setAppBrand("xtc");
        settings.setAppLanguage("zh-CN");
        settings.setApkType("teacher");
        HttpManager manager = HttpManager.getInstance(app);
        manager.init(settings, new AccountInfoListener() {
            @Override
            public AccountInfo getAccountInfo() {
                return null;
            }
        });
        AccountInfo account = new AccountInfo();
        account.setAuthId(5001);
        account.setMobileId("mobile-1");
        account.setToken("token-of-5001");
        manager.setAccountInfo(account);
        manager.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Later tests in this JVM share the client: leave it unencrypted and signed out.
        HttpConfig.getInstance(app).clearEncSwitch();
        HttpConfig.getInstance(app).clearRsaPublicKey();
        HttpManager.getInstance(app).setAccountInfo(null);
    }

    private SwitchListBean search(String watchId) {
        SwitchParam param = new SwitchParam();
        param.setWatchId(watchId);
        param.setType(1);
        return new AppSwitchProxy(app).searchSwitchList(param).toBlocking().first();
    }

    @Test
    public void signedCallToTheStandInServerIsUnwrappedToItsData() throws Exception {
        HttpConfig.getInstance(app).saveEncSwitch(0);
        StubServer standIn = StubServer.start();
        try {
            HttpManager.getInstance(app).setBaseUrl(standIn.baseUrl());
            long before = System.currentTimeMillis();

            String time = new ServerTimeProxy(app).getServerTime().toBlocking().first();

            assertTrue(Long.parseLong(time) >= before);
            StubServer.Request request = standIn.lastRequest("/system/time");
            assertEquals("token-of-5001", new JSONObject(request.header("Base-Request-Param")).getString("token"));
            assertEquals("5001", request.header("authId"));
            assertEquals("A_6.1.0", request.header("Version"));
            assertTrue(request.query.startsWith("uuid="));
            assertEquals(32, request.header("Eebbk-Sign").length());
            assertNull(request.header("Eebbk-Key"));
        } finally {
            standIn.stop();
        }
    }

    /** The server's part of encryption is written here, as the stand-in server reads plain bodies. */
    @Test
    public void encryptedSignedCallReachesTheServerAndItsEncryptedAnswerIsUnwrapped() {
        // What the app stores after asking the server for its public key (MobileServiceImpl).
        HttpConfig.getInstance(app).saveRsaPublicKey(Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP));
        HttpConfig.getInstance(app).saveEncSwitch(1);

        SwitchListBean result = search("watch-42");

        assertEquals("watch-42", result.getWatchSwitches().get(0).getWatchId());
        assertEquals(Integer.valueOf(3), result.getWatchSwitches().get(0).getSwitchId());
        assertEquals("token-of-5001", receivedToken);
        assertTrue(receivedBody.contains("\"watchId\":\"watch-42\""));
        assertTrue(signValid);
    }

    @Test
    public void aServerErrorReachesTheCallerWithItsCode() {
        HttpConfig.getInstance(app).saveEncSwitch(0);
        answerEncrypted = false;
        answerCode = "100002";

        try {
            search("watch-7");
            throw new AssertionError("no error");
        } catch (HttpBusinessException e) {
            assertEquals("100002", e.getServerCode());
            assertEquals("token invalid", e.getDesc());
        }
        assertTrue(receivedBody.contains("\"watchId\":\"watch-7\""));
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        try {
            receivedEebbkKey = exchange.getRequestHeaders().getFirst("Eebbk-Key");
            byte[] raw = readAll(exchange.getRequestBody());
            String aesKey = null;
            String param = exchange.getRequestHeaders().getFirst("Base-Request-Param");
            byte[] gzipped = raw;
            if (receivedEebbkKey != null) {
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                aesKey = new String(rsa.doFinal(Base64.decode(receivedEebbkKey, Base64.DEFAULT)), StandardCharsets.UTF_8);
                param = new String(aes(Cipher.DECRYPT_MODE, aesKey, Base64.decode(param, Base64.DEFAULT)), StandardCharsets.UTF_8);
                gzipped = aes(Cipher.DECRYPT_MODE, aesKey, Base64.decode(new String(raw, StandardCharsets.UTF_8), Base64.DEFAULT));
            }
            receivedBody = new String(gunzip(gzipped), StandardCharsets.UTF_8);
            receivedToken = new JSONObject(param).optString("token");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + exchange.getRequestURI().getPath();
            if (aesKey != null) {
                String sign = md5(url + param + receivedBody + aesKey);
                signValid = sign.equals(exchange.getRequestHeaders().getFirst("Eebbk-Sign"));
            } else {
                signValid = exchange.getRequestHeaders().getFirst("Eebbk-Sign") != null;
            }

            String watchId = new JSONObject(receivedBody).getString("watchId");
            String json = "{\"code\":\"" + answerCode + "\",\"desc\":\"" + ("000001".equals(answerCode) ? "ok" : "token invalid")
                    + "\",\"data\":{\"watchSwitches\":[{\"watchId\":\"" + watchId + "\",\"switchId\":3,\"switchStatus\":1}]}}";
            byte[] answer = json.getBytes(StandardCharsets.UTF_8);
            if (answerEncrypted && aesKey != null) {
                answer = ("\"" + Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, gzip(answer)), Base64.NO_WRAP) + "\"")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("encrypted", "encrypted");
            }
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.ROOT, "%02X", b));
        }
        return hex.toString();
    }

    private static byte[] gzip(byte[] data) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        gzip.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws java.io.IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
