/*
 * Stand-in for the REST routes of settings, system, start page, share and behaviour data (part of
 * StubServer), written from the client's Retrofit services: version check and release notes, the
 * update package, log collection, server domains, developer keys, watch switches, legal holidays,
 * app constants, start-page parameters and real-time upload, share contents, and the behaviour
 * data receiver. Each works on the server's tables; an empty table answers as a server with no such
 * data would (no newer version, no strategy, no key).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

public final class SettingsApi {

    /** Versions offered, by version name: {version, versionNumber, size, sign, filePath, releaseNote, type, publishType}. */
    public static final String APP_VERSIONS = "app_versions";
    /** Update packages, by file name: {content: base64}; served under /update/apk/. */
    public static final String APK_FILES = "apk_files";
    public static final String LOG_UPLOADS = "log_uploads";
    /** Log strategies, by id: LogStrategy fields with accountId. */
    public static final String LOG_STRATEGIES = "log_strategies";
    /** Server environments, by id: ServerDomain fields. */
    public static final String DOMAINS = "domains";
    /** Developer keys that open the debug pages, by key. */
    public static final String DEVELOPER_KEYS = "developer_keys";
    /** Watch switches, by watchId:switchId: SwitchBean fields. */
    public static final String WATCH_SWITCHES = "watch_switches";
    /** Legal holidays, by year: {days: ["MMdd", ...]}. */
    public static final String LEGAL_HOLIDAYS = "legal_holidays";
    /** App constants, by key: {k, v}. */
    public static final String CONSTANTS = "constants";
    /** Start-page parameter items, by key: {k, v}. */
    public static final String START_PAGE_PARAMS = "start_page_params";
    public static final String REALTIME_UPLOADS = "realtime_uploads";
    /** Share contents, by product model: UmengShareInfoWithModel fields. */
    public static final String SHARE_INFOS = "share_infos";
    /** Behaviour records received, in order of arrival. */
    public static final String BEHAVIOR_RECORDS = "behavior_records";

    private SettingsApi() {
    }

    static void register(StubServer server) {
        server.route("/version/latest", (request, s) -> StubServer.ok(latest(s, request.json())));
        server.route("/version/releaseNote", (request, s) -> {
            ObjectNode version = s.table(APP_VERSIONS).get(request.json().path("version").asText());
            if (version == null) {
                version = latest(s, null);
            }
            return StubServer.ok(version == null ? null : version.path("releaseNote").asText());
        });
        server.route("/update/apk/", (request, s) -> {
            ObjectNode file = s.table(APK_FILES).get(request.path.substring("/update/apk/".length()));
            if (file == null) {
                return StubServer.bytes(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.bytes(200, "application/vnd.android.package-archive",
                    Base64.getDecoder().decode(file.path("content").asText()));
        });
        server.route("/log/collect/add", (request, s) -> {
            Map<String, ObjectNode> uploads = s.table(LOG_UPLOADS);
            uploads.put(String.valueOf(uploads.size() + 1), (ObjectNode) request.json());
            return StubServer.ok(null);
        });
        server.route("/log/collect/strategy/get", (request, s) -> {
            String accountId = request.json().path("accountId").asText();
            ArrayNode list = StubServer.JSON.createArrayNode();
            for (ObjectNode strategy : s.table(LOG_STRATEGIES).values()) {
                if (accountId.equals(strategy.path("accountId").asText())) {
                    list.add(strategy);
                }
            }
            return StubServer.ok(list);
        });
        server.route("/smartwatch/domain/list", (request, s) -> StubServer.ok(s.table(DOMAINS).values()));
        server.route("/devplatform/developKey/inAdbList/", (request, s) -> StubServer.ok(
                s.table(DEVELOPER_KEYS).containsKey(request.path.substring("/devplatform/developKey/inAdbList/".length()))));
        server.route("/watchswitch/search", (request, s) -> {
            String watchId = request.json().path("watchId").asText();
            ArrayNode list = StubServer.JSON.createArrayNode();
            for (ObjectNode bean : s.table(WATCH_SWITCHES).values()) {
                if (watchId.equals(bean.path("watchId").asText())) {
                    list.add(bean);
                }
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("watchSwitches", list);
            return StubServer.ok(data);
        });
        server.route("/watchswitch", (request, s) -> {
            JsonNode param = request.json();
            String key = param.path("watchId").asText() + ":" + param.path("switchId").asText();
            ObjectNode bean = s.table(WATCH_SWITCHES).get(key);
            if (bean == null) {
                return StubServer.fail("100404", "no such switch");
            }
            bean.set("switchStatus", param.path("switchStatus"));
            return StubServer.ok(param);
        });
        server.route("/smartwatch/legalHoliday/list", (request, s) -> {
            ObjectNode years = StubServer.JSON.createObjectNode();
            for (Map.Entry<String, ObjectNode> e : s.table(LEGAL_HOLIDAYS).entrySet()) {
                years.set(e.getKey(), e.getValue().path("days"));
            }
            return StubServer.ok(years);
        });
        server.route("/smartwatch/constant/getConstant", (request, s) ->
                StubServer.ok(s.table(CONSTANTS).get(request.param("moduleCode"))));
        server.route("/smartwatch/constant/getLanguageConstant", (request, s) ->
                StubServer.ok(s.table(CONSTANTS).get(request.param("moduleCode") + "_" + request.param("language"))));
        server.route("/smartwatch/constant/getConstantList", (request, s) -> {
            ArrayNode list = StubServer.JSON.createArrayNode();
            for (JsonNode code : request.json()) {
                ObjectNode constant = s.table(CONSTANTS).get(code.asText());
                if (constant != null) {
                    list.add(constant);
                }
            }
            return StubServer.ok(list);
        });
        server.route("/smartwatch/constant/getStartPageParams", (request, s) -> {
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("startPageParams", StubServer.JSON.valueToTree(s.table(START_PAGE_PARAMS).values()));
            return StubServer.ok(data);
        });
        server.route("/realtime/upload", (request, s) -> {
            Map<String, ObjectNode> uploads = s.table(REALTIME_UPLOADS);
            ObjectNode upload = StubServer.JSON.createObjectNode();
            upload.put("body", request.text());
            uploads.put(String.valueOf(uploads.size() + 1), upload);
            return StubServer.ok(null);
        });
        server.route("/smartwatch/share/getShareInfo", (request, s) -> StubServer.ok(
                request.param("innerModel") == null ? null : s.table(SHARE_INFOS).get(request.param("innerModel"))));
        server.route("/v3/receiveFile", SettingsApi::receiveBehaviorFile);
    }

    /** The offered version with the highest versionNumber above the one the request names; null when none. */
    private static ObjectNode latest(StubServer server, JsonNode update) {
        int current = update == null ? Integer.MIN_VALUE : update.path("versionNumber").asInt(Integer.MIN_VALUE);
        ObjectNode best = null;
        for (ObjectNode version : server.table(APP_VERSIONS).values()) {
            int number = version.path("versionNumber").asInt();
            if (number > current && (best == null || number > best.path("versionNumber").asInt())) {
                best = version;
            }
        }
        if (best == null) {
            return null;
        }
        ObjectNode answer = best.deepCopy();
        answer.remove("versionNumber");
        return answer;
    }

    /** A multipart form whose one file part holds a JSON array of behaviour records. */
    private static StubServer.Reply receiveBehaviorFile(StubServer.Request request, StubServer server) throws IOException {
        String contentType = request.header("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return StubServer.fail("100400", "not multipart");
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).trim();
        String text = request.text();
        int partStart = text.indexOf(boundary);
        int headersEnd = text.indexOf("\r\n\r\n", partStart);
        int partEnd = text.indexOf("\r\n" + boundary, headersEnd);
        if (partStart < 0 || headersEnd < 0 || partEnd < 0) {
            return StubServer.fail("100400", "no file part");
        }
        JsonNode records = StubServer.JSON.readTree(text.substring(headersEnd + 4, partEnd));
        Map<String, ObjectNode> table = server.table(BEHAVIOR_RECORDS);
        synchronized (table) {
            for (JsonNode record : records) {
                table.put(String.valueOf(table.size() + 1), (ObjectNode) record);
            }
        }
        return StubServer.ok(records.size());
    }
}
