/*
 * Stand-in for the account routes of the app's REST API (part of StubServer): the teacher
 * account (create, init data, read, update, online), the RSA key the client asks for, the user
 * agreement, the user-experience plan and the checks before changing the bound number. Accounts
 * live in the table "teacherAccounts" by account id; a caller is known by the token in its
 * Base-Request-Param header, else by its authId header.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountApi {

    /** Answer code for a caller the server does not know. */
    public static final String ACCOUNT_NOT_FOUND = "110004";

    private static final AtomicLong IDS = new AtomicLong(1000);

    private AccountApi() {
    }

    static void register(StubServer server) {
        server.route("/smartwatch/rsa/publicKey", (request, s) -> {
            ObjectNode key = StubServer.JSON.createObjectNode();
            key.put("encSwitch", s.encryption ? 1 : 0);
            key.put("publicKey", Base64.getEncoder().encodeToString(s.rsa.getPublic().getEncoded()));
            return StubServer.ok(key);
        });
        server.route("/smartwatch/teacherAccount/init", (request, s) -> {
            ObjectNode account = caller(s, request);
            if (account == null) {
                return StubServer.fail(ACCOUNT_NOT_FOUND, "account not found");
            }
            ObjectNode init = StubServer.JSON.createObjectNode();
            init.set("teacherAccount", account);
            init.put("greyCode", 0);
            init.put("serverGreyCode", 0);
            return StubServer.ok(init);
        });
        server.route("/smartwatch/teacherAccount", (request, s) -> {
            JsonNode body = request.json();
            if ("PUT".equals(request.method)) {
                ObjectNode account = s.table("teacherAccounts").get(body.path("id").asText());
                if (account == null) {
                    return StubServer.fail(ACCOUNT_NOT_FOUND, "account not found");
                }
                body.fields().forEachRemaining(field -> {
                    if (!field.getValue().isNull() && !"id".equals(field.getKey()) && !"token".equals(field.getKey())) {
                        account.set(field.getKey(), field.getValue());
                    }
                });
                account.put("updateTime", System.currentTimeMillis());
                return StubServer.ok(null);
            }
            String authId = request.header("authId");
            ObjectNode account = createAccount(s, body.path("number").asText(null),
                    authId == null || "null".equals(authId) ? null : Integer.valueOf(authId), token(request));
            if (!body.path("countryCode").asText("").isEmpty()) {
                account.put("countryCode", body.path("countryCode").asText());
            }
            return StubServer.ok(account);
        });
        server.route("/smartwatch/teacherAccount/getById", (request, s) -> {
            ObjectNode account = s.table("teacherAccounts").get(request.json().path("teacherId").asText());
            return account == null ? StubServer.fail(ACCOUNT_NOT_FOUND, "account not found") : StubServer.ok(account);
        });
        server.route("/onlinemanage/teacherAccount", (request, s) -> {
            JsonNode body = request.json();
            String accountId = body.path("accountId").asText();
            if (!s.table("teacherAccounts").containsKey(accountId)) {
                return StubServer.fail(ACCOUNT_NOT_FOUND, "account not found");
            }
            s.table("online").put(accountId, (ObjectNode) body);
            return StubServer.ok(null);
        });
        server.route("/watch-func/userAgreement/getAgreement", (request, s) -> {
            String mobileId = request.json().path("mobileId").asText();
            ArrayNode updated = StubServer.JSON.createArrayNode();
            for (ObjectNode agreement : agreements(s).values()) {
                if (!s.table("agreed").containsKey(mobileId + "/" + agreement.path("type").asInt())) {
                    updated.add(agreement);
                }
            }
            return StubServer.ok(updated);
        });
        server.route("/watch-func/userAgreement/agree", (request, s) -> {
            JsonNode body = request.json();
            String account = body.path("account").asText();
            if (account.isEmpty()) {
                return StubServer.fail("110001", "account is empty");
            }
            s.table("agreed").put(account + "/" + body.path("type").asInt(), (ObjectNode) body);
            return StubServer.ok(null);
        });
        server.route("/userExperiencePlan/update", (request, s) -> {
            JsonNode body = request.json();
            s.table("userExperiencePlan").put(body.path("accountId").asText(), (ObjectNode) body);
            return StubServer.ok(null);
        });
        server.route("/userExperiencePlan/get/", (request, s) -> {
            String accountId = request.path.substring("/userExperiencePlan/get/".length());
            ObjectNode plan = s.table("userExperiencePlan").get(accountId);
            ObjectNode answer = StubServer.JSON.createObjectNode();
            answer.put("accountId", accountId);
            answer.put("join", plan == null ? 0 : plan.path("join").asInt());
            return StubServer.ok(answer);
        });
        server.route("/modifyAppNumber/verifyAppNumber", (request, s) -> {
            JsonNode body = request.json();
            return StubServer.ok(verifyResult(s, numberOwner(s, body.path("number").asText()) != null));
        });
        server.route("/modifyAppNumber/verifyByFamilyNumber", (request, s) -> {
            JsonNode body = request.json();
            String family = body.path("familyMemberNumber").asText("");
            boolean known = numberOwner(s, body.path("number").asText()) != null
                    && !family.isEmpty() && !family.equals(body.path("number").asText());
            return StubServer.ok(verifyResult(s, known));
        });
    }

    /**
     * Creates a teacher account as the server keeps it: a new account id, the given authId and
     * token (a new token when none is given) and IM ids.
     */
    public static ObjectNode createAccount(StubServer server, String number, Integer authId, String token) {
        long id = IDS.incrementAndGet();
        ObjectNode account = StubServer.JSON.createObjectNode();
        account.put("id", "t" + id);
        account.put("number", number);
        if (authId != null) {
            account.put("authId", authId);
        } else {
            account.put("authId", (int) id);
        }
        account.put("token", token != null ? token : UUID.randomUUID().toString().replace("-", ""));
        ObjectNode im = account.putObject("imAccountInfo");
        im.put("imAccountId", 500000 + id);
        im.put("singlePushDialogId", 900000 + id);
        long now = System.currentTimeMillis();
        account.put("createTime", now);
        account.put("updateTime", now);
        server.table("teacherAccounts").put(account.path("id").asText(), account);
        return account;
    }

    /** The account whose token is in the caller's Base-Request-Param, else whose authId is in its header. */
    static ObjectNode caller(StubServer server, StubServer.Request request) {
        String token = token(request);
        String authId = request.header("authId");
        for (ObjectNode account : server.table("teacherAccounts").values()) {
            if (token != null && token.equals(account.path("token").asText(null))) {
                return account;
            }
        }
        for (ObjectNode account : server.table("teacherAccounts").values()) {
            if (authId != null && authId.equals(account.path("authId").asText())) {
                return account;
            }
        }
        return null;
    }

    private static String token(StubServer.Request request) {
        String param = request.baseParam;
        if (param == null || !param.startsWith("{")) {
            return null;
        }
        try {
            return StubServer.JSON.readTree(param).path("token").asText(null);
        } catch (IOException e) {
            return null;
        }
    }

    private static ObjectNode numberOwner(StubServer server, String number) {
        for (ObjectNode account : server.table("teacherAccounts").values()) {
            if (number != null && number.equals(account.path("number").asText(null))) {
                return account;
            }
        }
        return null;
    }

    private static ObjectNode verifyResult(StubServer server, boolean passed) {
        ObjectNode result = StubServer.JSON.createObjectNode();
        result.put("code", passed ? 1 : 0);
        if (passed) {
            String key = UUID.randomUUID().toString();
            result.put("randomCodeKey", key);
            server.table("randomCodeKeys").put(key, result);
        }
        return result;
    }

    /** The agreements in force: the user agreement (type 1) and the privacy policy (type 2). */
    private static Map<String, ObjectNode> agreements(StubServer server) {
        Map<String, ObjectNode> table = server.table("userAgreements");
        if (table.isEmpty()) {
            String[] names = {"用户协议", "隐私政策"};
            for (int type = 1; type <= names.length; type++) {
                ObjectNode agreement = StubServer.JSON.createObjectNode();
                agreement.put("type", type);
                agreement.put("name", names[type - 1]);
                agreement.put("updateTime", System.currentTimeMillis());
                table.put(String.valueOf(type), agreement);
            }
        }
        return table;
    }
}
