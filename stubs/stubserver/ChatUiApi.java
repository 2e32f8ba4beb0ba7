/*
 * Stand-in for the school side of the chat screens' server (part of StubServer): a teachers'
 * group that exists on the server before the app asks for it, made as the group service keeps
 * its groups (the teacher who owns it, and the pupils' watches as members of type 0), and the
 * groups' emoji package, which every group names by its uuid and its address in the cloud storage.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.UUID;

import static stubserver.StubServer.JSON;

public final class ChatUiApi {

    private ChatUiApi() {
    }

    /** A group owned by the teacher with the given bound pupils (contacts from bindStudent). */
    public static ObjectNode addGroup(StubServer server, String teacherId, long dialogId, String name,
                                      ObjectNode... pupils) {
        ObjectNode group = JSON.createObjectNode();
        group.put("accountId", teacherId);
        group.put("imDialogId", dialogId);
        group.put("groupName", name);
        group.setAll(groupEmoji(server));
        ArrayNode members = group.putArray("customAccounts");
        ObjectNode teacher = members.addObject();
        teacher.put("accountId", teacherId);
        teacher.put("imDialogId", dialogId);
        teacher.put("type", 1);
        for (ObjectNode pupil : pupils) {
            ObjectNode member = members.addObject();
            member.put("accountId", pupil.path("watchId").asText());
            member.put("imAccountId", pupil.path("imWatchId").asLong());
            member.put("imDialogId", dialogId);
            member.put("name", pupil.path("watchName").asText());
            member.put("type", 0);
        }
        server.table("groups").put(String.valueOf(dialogId), group);
        return group;
    }

    /** The school puts the groups' emoji package (a zip) in the cloud storage, at the address the groups carry. */
    public static void uploadGroupEmoji(StubServer server, byte[] zip) {
        CloudStorage.files.put("emoji/" + groupEmoji(server).path("expressionUuid").asText() + ".zip", zip);
    }

    /** The groups' emoji package: its uuid and its download address in the cloud storage. */
    static ObjectNode groupEmoji(StubServer server) {
        return server.table("emoji").computeIfAbsent("group", k -> {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            ObjectNode emoji = JSON.createObjectNode();
            emoji.put("expressionUuid", uuid);
            emoji.put("expressionUrl", server.baseUrl() + "/files/emoji/" + uuid + ".zip");
            return emoji;
        });
    }
}
