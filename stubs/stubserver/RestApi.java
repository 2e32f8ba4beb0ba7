/*
 * Stand-in for the app's REST API (part of StubServer): the routes the app's Retrofit services
 * and HTTP helpers call, each doing its work on the server's in-memory data.
 */
package stubserver;

public final class RestApi {

    private RestApi() {
    }

    static void register(StubServer server) {
        server.route("/system/time", (request, s) -> StubServer.ok(String.valueOf(System.currentTimeMillis())));
        SettingsApi.register(server);
    }
}
