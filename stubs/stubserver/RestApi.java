/*
 * Stand-in for the app's REST API (part of StubServer): the routes that the app's Retrofit
 * services call, each doing its work on the server's in-memory tables. Accounts, bindings of
 * students, groups, switches, constants and H5 sites are what earlier requests (or a test, as
 * the input it gives) put there; the caller is known by the token in Base-Request-Param. A teachers'
 * group made or changed here is registered with the IM gateway stand-in (its members' IM accounts).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import static stubserver.StubServer.JSON;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

public final class RestApi {

    /** Codes the server answers besides success. */
    public static final String NOT_SIGNED_IN = "100002";
    public static final String NOT_FOUND = "100004";
    public static final String BAD_REQUEST = "100001";

    private static final AtomicLong ids = new AtomicLong(10000);

    private RestApi() {
    }

    /** Makes an account as sign-in would, with a token the app then sends; returns its record. */
    public static ObjectNode issueAccount(StubServer server, String number, String name) {
        ObjectNode account = AccountApi.createAccount(server, number, null, null);
        account.put("name", name);
        account.put("countryCode", "86");
        return account;
    }

    /** Binds a student's watch to a teacher, as the school's system does; returns the contact. */
    public static ObjectNode bindStudent(StubServer server, String teacherId, String watchId, String watchName,
                                         String bindNumber) {
        ObjectNode contact = JSON.createObjectNode();
        contact.put("id", ids.incrementAndGet());
        contact.put("teacherId", teacherId);
        contact.put("watchId", watchId);
        contact.put("watchName", watchName);
        // the name the pupil is called by (the contacts' stroke and Thai sorts read it): the binding's name
        contact.put("salutation", watchName);
        contact.put("bindNumber", bindNumber);
        contact.put("imWatchId", ids.incrementAndGet());
        // the teacher's single chat with the watch: the app keys it, and sends into it, by the watch's IM account
        contact.put("imDialogId", contact.path("imWatchId").asLong());
        ObjectNode teacher = server.table("teacherAccounts").get(teacherId);
        if (teacher != null) {
            // the teacher's IM account, which the binding names too (the hints in the single chat are sent as it)
            contact.put("imTeacherId", teacher.path("imAccountInfo").path("imAccountId").asLong());
        }
        server.table("contacts").put(teacherId + ":" + watchId, contact);
        return contact;
    }

    static void register(StubServer s) {
        s.route("/system/time", (r, srv) -> ok(String.valueOf(System.currentTimeMillis())));

        AccountApi.register(s);
        s.route("/iforgot/switch", (r, srv) -> ok("1"));

        // contacts: students bound to the teacher
        s.route("/group-chat/associate/getAssociateBind", (r, srv) ->
                ok(contactsOf(srv, r.json().path("teacherId").asText())));
        s.route("/group-chat/associate/getStudentDetail", (r, srv) -> {
            ObjectNode contact = contact(srv, r.json());
            if (contact == null) {
                return fail(NOT_FOUND, "not bound");
            }
            ObjectNode detail = JSON.createObjectNode();
            detail.put("watchNumber", contact.path("bindNumber").asText());
            detail.put("countryCode", "86");
            detail.set("watchFamilieList", contact.has("families") ? contact.get("families") : JSON.createArrayNode());
            return ok(detail);
        });
        s.route("/group-chat/associate/delAssociateBind", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode removed = srv.table("contacts").remove(body.path("teacherId").asText() + ":" + body.path("watchId").asText());
            return removed == null ? fail(NOT_FOUND, "not bound") : ok(null);
        });
        s.route("/group-chat/associate/updateAssociateBindDetail", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode contact = contact(srv, body);
            if (contact == null) {
                return fail(NOT_FOUND, "not bound");
            }
            for (String field : new String[]{"customIcon", "watchName"}) {
                if (body.hasNonNull(field)) {
                    contact.set(field, body.get(field));
                }
            }
            return ok(null);
        });

        // groups of teachers and students
        s.route("/group-chat/teacherGroup/getTeacherGroupThreshold", (r, srv) -> {
            ObjectNode config = JSON.createObjectNode();
            config.put("accountNum", 100);
            config.put("groupNum", 20);
            config.put("createNum", 20);
            return ok(config);
        });
        s.route("/group-chat/teacherGroup/createTeacherGroup", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode group = JSON.createObjectNode();
            long dialogId = ids.incrementAndGet();
            group.put("accountId", body.path("accountId").asText());
            group.put("imDialogId", dialogId);
            group.put("groupName", body.path("name").asText());
            group.setAll(ChatUiApi.groupEmoji(srv));
            ArrayNode members = group.putArray("customAccounts");
            members.add(member(srv, body.path("accountId").asText(), dialogId));
            for (JsonNode id : body.path("accountIds")) {
                members.add(member(srv, id.asText(), dialogId));
            }
            srv.table("groups").put(String.valueOf(dialogId), group);
            registerWithGateway(srv, group);
            ObjectNode result = JSON.createObjectNode();
            result.set("customGroup", group);
            return ok(result);
        });
        s.route("/group-chat/teacherGroup/addTeacherGroupMember", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode group = srv.table("groups").get(body.path("imDialogId").asText());
            if (group == null) {
                return fail(NOT_FOUND, "no such group");
            }
            for (JsonNode id : body.path("accountIds")) {
                if (!hasMember(group, id.asText())) {
                    ((ArrayNode) group.get("customAccounts")).add(member(srv, id.asText(), group.path("imDialogId").asLong()));
                }
            }
            registerWithGateway(srv, group);
            ObjectNode result = JSON.createObjectNode();
            result.set("customGroup", group);
            return ok(result);
        });
        s.route("/group-chat/teacherGroup/delMember", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode group = srv.table("groups").get(body.path("imDialogId").asText());
            boolean removed = group != null && body.path("accountIds").size() > 0;
            for (JsonNode accountId : body.path("accountIds")) {
                removed &= removeMember(group, accountId.asText());
            }
            if (!removed) {
                return fail(NOT_FOUND, "no such member");
            }
            registerWithGateway(srv, group);
            return ok(null);
        });
        s.route("/group-chat/teacherGroup/updateTeacherGroupName", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode group = srv.table("groups").get(body.path("imDialogId").asText());
            if (group == null) {
                return fail(NOT_FOUND, "no such group");
            }
            group.put("groupName", body.path("groupName").asText());
            return ok(null);
        });
        s.route("/group-chat/teacherGroup/getTeacherGroup", (r, srv) -> {
            ObjectNode answer = JSON.createObjectNode();
            answer.set("groups", JSON.valueToTree(groupsOf(srv, r.json().path("accountId").asText())));
            return ok(answer);
        });
        s.route("/group-chat/teacherGroup/getTeacherGroupByImdialogId", (r, srv) -> {
            ObjectNode group = srv.table("groups").get(r.json().path("imDialogId").asText());
            return group == null ? fail(NOT_FOUND, "no such group") : ok(group);
        });
        s.route("/group-chat/teacherGroup/quitTeacherGroup", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode group = srv.table("groups").get(body.path("imDialogId").asText());
            if (group == null || !removeMember(group, body.path("accountId").asText())) {
                return fail(NOT_FOUND, "not a member");
            }
            return ok(null);
        });
        s.route("/group-chat/teacherGroup/dismissTeacherGroup", (r, srv) -> {
            JsonNode body = r.json();
            ObjectNode group = srv.table("groups").get(body.path("imDialogId").asText());
            if (group == null || !group.path("accountId").asText().equals(body.path("accountId").asText())) {
                return fail(NOT_FOUND, "not the group's owner");
            }
            srv.table("groups").remove(body.path("imDialogId").asText());
            return ok(group);
        });
        s.route("/dialogaccount/merge/accounts", (r, srv) -> {
            ObjectNode account = AccountApi.caller(srv, r);
            if (account == null) {
                return fail(NOT_SIGNED_IN, "not signed in");
            }
            ObjectNode answer = JSON.createObjectNode();
            answer.set("groups", JSON.valueToTree(groupsOf(srv, account.path("id").asText())));
            ArrayNode families = answer.putArray("families");
            for (ObjectNode contact : contactsOf(srv, account.path("id").asText())) {
                families.add(family(contact));
            }
            return ok(answer);
        });
        s.route("/dialogaccount/merge/accounts/", (r, srv) -> {
            String watchId = r.path.substring("/dialogaccount/merge/accounts/".length());
            for (ObjectNode contact : srv.table("contacts").values()) {
                if (watchId.equals(contact.path("watchId").asText())) {
                    return ok(family(contact));
                }
            }
            return fail(NOT_FOUND, "no such watch");
        });
        s.route("/imAccount/exit/", (r, srv) -> {
            String watchId = r.path.substring("/imAccount/exit/".length());
            ObjectNode account = AccountApi.caller(srv, r);
            if (account == null) {
                return fail(NOT_SIGNED_IN, "not signed in");
            }
            ObjectNode removed = srv.table("contacts").remove(account.path("id").asText() + ":" + watchId);
            return removed == null ? fail(NOT_FOUND, "not bound") : ok(new ArrayList<>());
        });

        // settings, constants, pages
        s.route("/smartwatch/im/heartConf", (r, srv) -> ok(new ArrayList<>(srv.table("heartConf").values())));
        s.route("/censor-service/sensitiveWord/getUUID", (r, srv) -> ok(sensitive(srv).path("uuid").asText()));
        s.route("/censor-service/sensitiveWord/selectWordListWithUUID", (r, srv) -> ok(sensitive(srv)));
        s.route("/h5/site/list", (r, srv) -> ok(new ArrayList<>(srv.table("h5Sites").values())));
        s.route("/h5/site/incr/", (r, srv) -> {
            String version = r.path.substring("/h5/site/incr/".length());
            List<ObjectNode> newer = new ArrayList<>();
            for (ObjectNode site : srv.table("h5Sites").values()) {
                if (site.path("version").asText().compareTo(version) > 0) {
                    newer.add(site);
                }
            }
            return ok(newer);
        });
        s.route("/feedback", (r, srv) -> {
            String id = String.valueOf(ids.incrementAndGet());
            srv.table("feedback").put(id, (ObjectNode) r.json());
            return ok(id);
        });
        CloudStorage.register(s);
        SettingsApi.register(s);
        H5Api.register(s);
    }

    private static List<ObjectNode> contactsOf(StubServer srv, String teacherId) {
        List<ObjectNode> contacts = new ArrayList<>();
        for (ObjectNode contact : srv.table("contacts").values()) {
            if (teacherId.equals(contact.path("teacherId").asText())) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    private static ObjectNode contact(StubServer srv, JsonNode body) {
        return srv.table("contacts").get(body.path("teacherId").asText() + ":" + body.path("watchId").asText());
    }

    private static ObjectNode family(ObjectNode contact) {
        ObjectNode family = JSON.createObjectNode();
        family.put("imDialogId", contact.path("imDialogId").asLong());
        family.put("watchId", contact.path("watchId").asText());
        family.set("familyList", contact.has("families") ? contact.get("families") : JSON.createArrayNode());
        return family;
    }

    private static List<ObjectNode> groupsOf(StubServer srv, String accountId) {
        List<ObjectNode> groups = new ArrayList<>();
        for (ObjectNode group : srv.table("groups").values()) {
            if (hasMember(group, accountId)) {
                groups.add(group);
            }
        }
        return groups;
    }

    private static ObjectNode member(StubServer srv, String accountId, long dialogId) {
        ObjectNode member = JSON.createObjectNode();
        member.put("accountId", accountId);
        member.put("imDialogId", dialogId);
        ObjectNode account = srv.table("teacherAccounts").get(accountId);
        if (account != null) {
            member.put("name", account.path("name").asText());
            member.put("icon", account.path("icon").asText(""));
            member.put("imAccountId", account.path("imAccountInfo").path("imAccountId").asLong());
        }
        for (ObjectNode contact : srv.table("contacts").values()) {
            if (account == null && accountId.equals(contact.path("watchId").asText())) {
                member.put("name", contact.path("watchName").asText());
                member.put("imAccountId", contact.path("imWatchId").asLong());
            }
        }
        return member;
    }

    /** Tells the IM gateway the group's members (their IM accounts), as the school side does when a group changes. */
    private static void registerWithGateway(StubServer srv, ObjectNode group) {
        JsonNode members = group.path("customAccounts");
        long[] imAccountIds = new long[members.size()];
        for (int i = 0; i < imAccountIds.length; i++) {
            imAccountIds[i] = members.get(i).path("imAccountId").asLong();
        }
        srv.gateway.addGroup(group.path("imDialogId").asLong(), imAccountIds);
    }

    private static boolean hasMember(ObjectNode group, String accountId) {
        for (JsonNode m : group.path("customAccounts")) {
            if (accountId.equals(m.path("accountId").asText())) {
                return true;
            }
        }
        return false;
    }

    private static boolean removeMember(ObjectNode group, String accountId) {
        ArrayNode members = (ArrayNode) group.get("customAccounts");
        for (int i = 0; i < members.size(); i++) {
            if (accountId.equals(members.get(i).path("accountId").asText())) {
                members.remove(i);
                return true;
            }
        }
        return false;
    }

    private static StubServer.Reply constant(StubServer srv, String moduleCode) {
        ObjectNode c = srv.table("constants").get(String.valueOf(moduleCode));
        return c == null ? fail(NOT_FOUND, "no constant " + moduleCode) : ok(c);
    }

    private static ObjectNode sensitive(StubServer srv) {
        return srv.table("sensitiveWords").computeIfAbsent("words", k -> {
            ObjectNode words = JSON.createObjectNode();
            words.put("uuid", UUID.randomUUID().toString());
            words.putArray("selectWord");
            return words;
        });
    }
}
