/*
 * Stand-in for the app's servers, which can't be had here: the REST API, cloud storage and
 * HTTP DNS, all served by one HTTP server on a free port of this machine (127.0.0.1). The app's
 * own domain settings point every host at it. Requests are read as the client's interceptors
 * send them (gzip body, JSON) and answered in the {code, desc, data} wrapper; what a request
 * stores (accounts, groups, files, settings) lives in memory, so answers follow from what was
 * sent before. Tests and the README's start use start() and stop().
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {

    public static final String SUCCESS = "000001";

    /** One request as the server read it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** The AES key the client sent RSA-wrapped in Eebbk-Key, or null when it sent in the clear. */
        final String aesKey;
        /** Base-Request-Param, decrypted when the request was. */
        public final String baseParam;

        Request(String method, String path, String query, Map<String, List<String>> headers, byte[] body,
                String aesKey, String baseParam) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
            this.aesKey = aesKey;
            this.baseParam = baseParam;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonNode json() throws IOException {
            return body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
        }

        public String param(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    /** What a route answers: a JSON wrapper, or raw bytes. */
    public static class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request, StubServer server) throws IOException;
    }

    public static final ObjectMapper JSON = new ObjectMapper();

    /** The server's RSA key pair: the app fetches the public key (/smartwatch/rsa/publicKey). */
    final java.security.KeyPair rsa;
    /** Whether the server tells the app to encrypt (encSwitch). */
    public volatile boolean encryption;
    /** The IM gateway the school side registers its groups and their members with. */
    public volatile com.brirevan.im.gateway.ImGatewayServer gateway;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    /** The server's data, by collection name (e.g. "accounts"), each a map from id to record. */
    public final Map<String, Map<String, ObjectNode>> data = new ConcurrentHashMap<>();

    private StubServer() throws IOException {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsa = generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        RestApi.register(this);
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL that every host of the app is pointed at, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public Request lastRequest(String path) {
        List<Request> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    public Map<String, ObjectNode> table(String name) {
        return data.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    public static Reply ok(Object data) {
        return wrap(SUCCESS, "success", data);
    }

    public static Reply fail(String code, String desc) {
        return wrap(code, desc, null);
    }

    public static Reply wrap(String code, String desc, Object data) {
        ObjectNode node = JSON.createObjectNode();
        node.put("code", code);
        node.put("desc", desc);
        node.set("data", JSON.valueToTree(data));
        try {
            return new Reply(200, "application/json;charset=utf-8", JSON.writeValueAsBytes(node));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, contentType, body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] raw = exchange.getRequestBody().readAllBytes();
            com.sun.net.httpserver.Headers headers = exchange.getRequestHeaders();
            String wrappedKey = headers.getFirst("Eebbk-Key");
            String aesKey = null;
            String baseParam = headers.getFirst("Base-Request-Param");
            if (wrappedKey != null && String.valueOf(headers.getFirst("encrypted")).contains("encrypted")) {
                aesKey = unwrap(wrappedKey);
            }
            if (aesKey != null) {
                if (baseParam != null) {
                    baseParam = new String(aes(Cipher.DECRYPT_MODE, aesKey,
                            java.util.Base64.getMimeDecoder().decode(baseParam)), StandardCharsets.UTF_8);
                }
                if (raw.length > 0 && raw[0] != '{' && raw[0] != '[' && (raw[0] & 0xff) != 0x1f) {
                    raw = aes(Cipher.DECRYPT_MODE, aesKey, java.util.Base64.getMimeDecoder().decode(
                            new String(raw, StandardCharsets.UTF_8).trim()));
                }
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), headers, decode(raw), aesKey, baseParam);
            Route route = find(request.path);
            Reply reply;
            try {
                reply = route == null ? bytes(404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8))
                        : route.handle(request, this);
            } finally {
                // recorded once handled, so a test that sees the request also sees what it stored
                received.add(request);
            }
            if (aesKey != null && reply.contentType.startsWith("application/json")) {
                java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(reply.body);
                }
                reply = new Reply(reply.status, reply.contentType, java.util.Base64.getEncoder()
                        .encode(aes(Cipher.ENCRYPT_MODE, aesKey, zipped.toByteArray())));
                exchange.getResponseHeaders().set("encrypted", "encrypted");
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Exception e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, msg.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(msg);
            }
        } finally {
            exchange.close();
        }
    }

    /** The longest registered path that the request's path starts with, so "/a/{id}" routes as "/a/". */
    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        String best = null;
        for (String p : routes.keySet()) {
            if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return best == null ? null : routes.get(best);
    }

    /** The AES key the client wrapped with this server's public key; null when another key wrapped it. */
    private String unwrap(String wrappedKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(cipher.doFinal(java.util.Base64.getMimeDecoder().decode(wrappedKey)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] aes(int mode, String key, byte[] data) throws java.security.GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    /** The client gzips bodies; some it sends raw though it still names gzip, so look at the bytes. */
    private static byte[] decode(byte[] raw) throws IOException {
        if (raw.length > 2 && (raw[0] & 0xff) == 0x1f && (raw[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return in.readAllBytes();
            }
        }
        return raw;
    }
}
