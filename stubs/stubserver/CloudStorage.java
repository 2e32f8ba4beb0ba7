/*
 * Stand-in for the cloud storage the app uploads to and downloads from (part of StubServer):
 * it hands out upload tokens, keeps the files uploaded with a valid token under their keys, and
 * serves them back at the download URLs it gives.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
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
            ObjectNode source = answer.putObject("source").put("key", key);
            ObjectNode cover = answer.putObject("icon").put("key", icon);
            // A video's send (the only one naming a sendType) reads where its files will download
            // from; a photo's reads its source's address as the key to upload under, so it has none.
            if (body.hasNonNull("sendType")) {
                download(source, srv, key);
                download(cover, srv, icon);
            }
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
            download(answer.putArray("urls").addObject(), srv, key);
            return ok(answer);
        });
        // Upload: a multipart form (token, key, file) as the storage SDK posts it, or the raw bytes
        // with the token in the query. The token decides the key the file is stored under.
        s.route("/upload", (r, srv) -> {
            Map<String, byte[]> form = form(r);
            String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : r.param("token");
            String key = token == null ? null : tokens.get(token);
            String asked = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8)
                    : r.param("key") != null ? r.param("key") : key;
            if (key == null || !(key.isEmpty() || key.equals(asked))) {
                return bytes(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
            }
            // A token for one key is used up; one for no key (the bucket) stays, as the app keeps it.
            if (!key.isEmpty()) {
                tokens.remove(token);
            }
            byte[] file = form.containsKey("file") ? form.get("file") : r.body;
            // A file sent with no key is named by its content, as the storage does.
            asked = asked.isEmpty() ? Integer.toHexString(Arrays.hashCode(file)) : asked;
            files.put(asked, file);
            ObjectNode answer = JSON.createObjectNode().put("key", asked).put("hash", Integer.toHexString(Arrays.hashCode(file)));
            return bytes(200, "application/json", JSON.writeValueAsBytes(answer));
        });
        // A download may go on from where an earlier one stopped: "Range: bytes=N-" gets the rest.
        s.route("/files/", (r, srv) -> {
            byte[] file = files.get(r.path.substring("/files/".length()));
            if (file == null) {
                return bytes(404, "text/plain", new byte[0]);
            }
            String range = r.header("Range");
            int from = range == null || !range.startsWith("bytes=") ? 0
                    : Integer.parseInt(range.substring(6, range.indexOf('-')));
            return from == 0 ? bytes(200, "application/octet-stream", file)
                    : bytes(206, "application/octet-stream", Arrays.copyOfRange(file, Math.min(from, file.length), file.length));
        });
    }

    /** The parts of a multipart/form-data body by name; empty for any other body. */
    static Map<String, byte[]> form(StubServer.Request r) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                String partName = headers.substring(name + 6, headers.indexOf('"', name + 6));
                parts.put(partName, Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Where the file under the key downloads from (once stored), and until when that address holds. */
    private static ObjectNode download(ObjectNode resource, StubServer srv, String key) {
        return resource.put("downloadUrl", srv.baseUrl() + "/files/" + key)
                .put("urlDeadline", System.currentTimeMillis() + 3600_000L);
    }

    private static String token(String key) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, key);
        return token;
    }
}
