package com.brirevan.http.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.brirevan.http.HttpConfig;
import com.brirevan.http.HttpManager;
import com.brirevan.http.httpdns.model.DomainInfo;
import com.brirevan.http.httpdns.source.DnsConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP DNS with its HTTP source pointed by the app's setting at a server on this machine. The
 * source's replies are encrypted with a key from the native library, which does not load here, so
 * the chain falls back to local DNS.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {

    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/d", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] answer = "0A1B2C3D".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();

        app = RuntimeEnvironment.getApplication();
        HttpConfig settings = HttpConfig.getInstance(app);
        settings.saveTencentDnsIp("127.0.0.1:" + server.getAddress().getPort());
        settings.saveHttpDnsSwitch(1);
        HttpManager.getInstance(app).preInit(app);
        HttpDnsManager.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        HttpConfig.getInstance(app).saveHttpDnsSwitch(0);
        DnsConfig.setHttpDnsEnabled(false);
        server.stop(0);
    }

    @Test
    public void resolvesThroughTheConfiguredSourceThenLocalDnsAndCaches() {
        DomainInfo info = HttpDnsManager.getInstance().getDomainInfo("http://localhost:8123/smartwatch/list?x=1");

        assertEquals("http://127.0.0.1:8123/smartwatch/list?x=1", info.url);
        assertEquals("localhost", info.host);
        assertEquals(1, queries.size());
        assertEquals(true, queries.get(0).startsWith("dn="));

        HttpDnsManager.getInstance().getDomainInfo("http://localhost/other");
        assertEquals(1, queries.size());

        HttpDnsManager.getInstance().reportFailure(info);
        HttpDnsManager.getInstance().getDomainInfo("http://localhost/other");
        assertEquals(2, queries.size());
    }

    @Test
    public void addressesThatAreAlreadyIpsOrUnknownHostsGiveNoDomainInfo() {
        assertNull(HttpDnsManager.getInstance().getDomainInfo("http://127.0.0.1:9/a"));
        assertNull(HttpDnsManager.getInstance().getDomainInfo("http://no-such-host.invalid/a"));
    }
}
