/*
 * Stand-in for the cloud storage the app uploads to and downloads from (part of StubServer):
 * it hands out upload tokens, keeps the files uploaded with a valid token under their keys, and
 * serves them back at the download URLs it gives.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.JSON;
import static stubserver.StubServer.bytes;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class CloudStorage {

    /** Upload token to the key it allows. */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Stored files by key. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private CloudStorage() {
    }

    static void register(StubServer s) {
        s.route("/token/upload", (r, srv) -> {
            ObjectNode answer = JSON.createObjectNode();
            answer.put("token", token(r.json().path("key").asText()));
            return ok(answer);
        });
        s.route("/token/video/transfer", (r, srv) -> {
            JsonNode body = r.json();
            String key = "video/" + UUID.randomUUID() + "." + body.path("format").asText("mp4");
            String icon = "video/" + UUID.randomUUID() + "." + body.path("iconFormat").asText("jpg");
            ObjectNode answer = JSON.createObjectNode();
            answer.put("uploadToken", token(key));
            answer.put("iconUploadToken", token(icon));
            answer.putObject("source").put("key", key);
            answer.putObject("icon").put("key", icon);
            answer.put("type", body.path("sendType").asText());
            answer.put("zone", "local");
            return ok(answer);
        });
        s.route("/token/download/v2", (r, srv) -> {
            String key = r.json().path("key").asText();
            if (!files.containsKey(key)) {
                return fail(RestApi.NOT_FOUND, "no file " + key);
            }
            ObjectNode answer = JSON.createObjectNode();
            answer.put("url", srv.baseUrl() + "/files/" + key);
            answer.putArray("urls").addObject().put("url", srv.baseUrl() + "/files/" + key);
            return ok(answer);
        });
        // Upload: the token in the query or the "token" header names the key the bytes go under.
        s.route("/upload", (r, srv) -> {
            String token = r.param("token") != null ? r.param("token") : r.header("token");
            String key = token == null ? null : tokens.remove(token);
            if (key == null) {
                return bytes(401, "application/json", "{\"error\":\"bad token\"}".getBytes());
            }
            files.put(key, r.body);
            return bytes(200, "application/json", JSON.writeValueAsBytes(JSON.createObjectNode().put("key", key)));
        });
        s.route("/files/", (r, srv) -> {
            byte[] file = files.get(r.path.substring("/files/".length()));
            return file == null ? bytes(404, "text/plain", new byte[0]) : bytes(200, "application/octet-stream", file);
        });
    }

    private static String token(String key) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, key);
        return token;
    }
}
