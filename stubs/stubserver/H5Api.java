/*
 * Stand-in for the servers behind the app's web pages (part of StubServer): the shop-mall page
 * address of the H5 site catalogue, and the app store's switches, age levels and the apps on a
 * watch. Switches are kept per watch as the app last sent them; levels and a watch's apps are what
 * the store (or a test, as the input it gives) put in its tables.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class H5Api {

    /** The H5 site type of the shop mall (the circle tab). */
    static final int SHOP_MALL_TYPE = 999;

    private H5Api() {
    }

    static void register(StubServer s) {
        s.route("/h5/site/shopmall", (r, srv) -> {
            for (ObjectNode site : srv.table("h5Sites").values()) {
                if (site.path("type").asInt() == SHOP_MALL_TYPE) {
                    return ok(site);
                }
            }
            return fail(RestApi.NOT_FOUND, "no shop mall site");
        });

        s.route("/appstore/switch/getStoreSwitch/", (r, srv) -> {
            ObjectNode switches = srv.table("storeSwitches").get(r.path.substring("/appstore/switch/getStoreSwitch/".length()));
            return switches == null ? fail(RestApi.NOT_FOUND, "no switches") : ok(switches);
        });
        s.route("/appstore/switch/updateStoreSwitch", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode switches = srv.table("storeSwitches").computeIfAbsent(body.path("watchId").asText(),
                    k -> StubServer.JSON.createObjectNode());
            body.fields().forEachRemaining(e -> {
                if (!e.getValue().isNull()) {
                    switches.set(e.getKey(), e.getValue());
                }
            });
            return ok("success");
        });
        s.route("/appstore/switch/getAllAppLevels", (r, srv) -> {
            List<ObjectNode> levels = new ArrayList<>(srv.table("appLevels").values());
            levels.sort(Comparator.comparingInt(l -> l.path("appLevel").asInt()));
            return ok(levels);
        });
        s.route("/appstore/userapp/getUserApps", (r, srv) -> ok(appsOf(srv, r.json().path("watchId").asText(), null)));
        s.route("/appstore/userapp/getUserSingleAppStatus", (r, srv) -> {
            JsonNode body = r.json();
            List<ObjectNode> apps = appsOf(srv, body.path("watchId").asText(), body.path("packageName").asText());
            return apps.isEmpty() ? fail(RestApi.NOT_FOUND, "not installed") : ok(apps.get(0));
        });
    }

    /** The apps on a watch (each record names its watchId), all or the one of a package. */
    private static List<ObjectNode> appsOf(StubServer srv, String watchId, String packageName) {
        List<ObjectNode> apps = new ArrayList<>();
        for (ObjectNode app : srv.table("userApps").values()) {
            if (watchId.equals(app.path("watchId").asText())
                    && (packageName == null || packageName.equals(app.path("packageName").asText()))) {
                apps.add(app);
            }
        }
        return apps;
    }
}
