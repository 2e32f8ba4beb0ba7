// Stand-in for the IM gateway (the TCP server the app's push connection talks to), written from
// the client's calls. It speaks the project's own frame and TLV encoding through the project's
// entity classes and TLVObjectUtil: public-key exchange (22/23), session encryption (33/34, then
// every frame wrapped in command 32 and XOR-ed with the session key), register (1/2), login (3/4),
// account bind/unbind (5/6; a bound account with messages waiting is informed by 11, after a login too), heartbeat (7/8), group (9) and single (40) messages answered by 10,
// sync by sync key (12 -> n x 13 + 14; a pushed message the client acked is not synced again), sync and push acks (15, 36), sync trigger (16 -> 11),
// clear history (17), read ack (18), HTTP over IM (20/21, relayed to the URL unless a test handler answers), and server push of messages to online
// receivers (35, or 24 for voice slices, message type 50); in 13, 24 and 35 imAccountId is the
// sender's account, and so is a single message's dialogId (its receiver keys the chat by the other
// side). It keeps and delivers messages between
// the accounts it knows. Tests start it on a free local port.
package com.brirevan.im.gateway;

import com.brirevan.im.core.common.request.PayloadRequestEntity;
import com.brirevan.im.core.common.request.TLVObject;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.request.entity.AccountRequestEntity;
import com.brirevan.im.core.common.request.entity.ClearMsgRequestEntity;
import com.brirevan.im.core.common.request.entity.EncryptSetRequestEntity;
import com.brirevan.im.core.common.request.entity.LoginRequestEntity;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.PushResponseAckRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncRequestEntity;
import com.brirevan.im.core.common.request.entity.SyncTriggerRequestEntity;
import com.brirevan.im.core.common.request.entity.TranspondRequestEntity;
import com.brirevan.im.core.common.response.entity.AccountResponseEntity;
import com.brirevan.im.core.common.response.entity.EncryptSetResponseEntity;
import com.brirevan.im.core.common.response.entity.HeartBeatResponseEntity;
import com.brirevan.im.core.common.response.entity.LoginResponseEntity;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.response.entity.PublicKeyResponseEntity;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.RegistResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncFinishResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncInformResponseEntity;
import com.brirevan.im.core.common.response.entity.SyncResponseEntity;
import com.brirevan.im.core.common.response.entity.TranspondResponseEntity;
import com.brirevan.im.core.common.response.entity.VoiceSliceResponseEntity;
import com.brirevan.im.core.common.request.entity.RegistRequestEntity;
import com.brirevan.im.core.common.tlv.TlvBuffer;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;

import stubserver.StubServer;

public class ImGatewayServer {

    /** A message as the gateway keeps it, in the inbox of one account. */
    public static class StoredMessage {
        public final long syncKey;
        public final long dialogId;
        public final long senderId;
        public final String msgId;
        public final int msgType;
        public final byte[] msg;
        public final int contentType;
        public final long createTime;
        /** Pushed and acked (36): a sync does not deliver it again. */
        volatile boolean acked;

        StoredMessage(long syncKey, long dialogId, long senderId, String msgId, int msgType, byte[] msg,
                int contentType, long createTime) {
            this.syncKey = syncKey;
            this.dialogId = dialogId;
            this.senderId = senderId;
            this.msgId = msgId;
            this.msgType = msgType;
            this.msg = msg;
            this.contentType = contentType;
            this.createTime = createTime;
        }
    }

    /** Answers an HTTP request carried over IM (command 20): returns the response body, or null for 404. */
    public interface HttpHandler {
        byte[] handle(String url, int method, byte[] header, byte[] body);
    }

    /** The business side's accounts: the IM account of a business account whose token matches, else 0. */
    public interface Accounts {
        long imAccountId(String businessId, String businessToken);
    }

    private final ServerSocket serverSocket;
    private final KeyPair keyPair;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /** Every frame the gateway received, decrypted, in order. */
    public final List<TLVObject> received = new CopyOnWriteArrayList<>();
    private final Map<Long, String> registTokens = new HashMap<>();
    private final Map<String, String> businessTokens = new HashMap<>();
    private final Map<String, Long> imAccounts = new HashMap<>();
    private final Map<Long, List<Long>> groups = new HashMap<>();
    private final Map<Long, List<StoredMessage>> inboxes = new HashMap<>();
    private final Map<Long, Long> syncKeys = new HashMap<>();
    /** The account bound to each registration: a login with that registration is that account's again. */
    private final Map<Long, Long> boundAccounts = new HashMap<>();
    private long nextRegistId = 1000000;
    private long nextImAccountId = 50000;
    private volatile HttpHandler httpHandler;
    private volatile Accounts accounts;
    private volatile boolean running = true;

    public ImGatewayServer() throws IOException {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "im-gateway-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String getHost() {
        return "127.0.0.1";
    }

    /** An account the business side knows: binding it with this token succeeds. */
    public synchronized long addAccount(String businessId, String businessToken) {
        businessTokens.put(businessId, businessToken);
        return imAccountId(businessId);
    }

    /** An account the business side knows under the IM account id it was issued elsewhere (e.g. by the REST side). */
    public synchronized long addAccount(String businessId, String businessToken, long imAccountId) {
        businessTokens.put(businessId, businessToken);
        imAccounts.put(businessId, imAccountId);
        return imAccountId;
    }

    public synchronized void addGroup(long groupId, long... imAccountIds) {
        List<Long> members = new ArrayList<>();
        for (long id : imAccountIds) {
            members.add(id);
        }
        groups.put(groupId, members);
    }

    /** Binds check tokens against the teacher accounts the REST stand-in issued, and take their IM account. */
    public void useAccountsOf(final StubServer server) {
        accounts = (businessId, businessToken) -> {
            ObjectNode account = server.table("teacherAccounts").get(businessId);
            return account != null && account.path("token").asText("").equals(businessToken)
                    ? account.path("imAccountInfo").path("imAccountId").asLong() : 0;
        };
    }

    public void setHttpHandler(HttpHandler handler) {
        this.httpHandler = handler;
    }

    public synchronized List<StoredMessage> inbox(long imAccountId) {
        List<StoredMessage> list = inboxes.get(imAccountId);
        return list == null ? Collections.<StoredMessage>emptyList() : new ArrayList<>(list);
    }

    /** Stores a message from one account to another, as a single message sent through the gateway (40). */
    public void sendSingle(long fromImAccountId, long toImAccountId, String msgId, int msgType, byte[] msg,
            int contentType) {
        deliver(fromImAccountId, fromImAccountId, Collections.singletonList(toImAccountId), msgId, msgType, msg,
                contentType);
    }

    /** Stores a message one member sends into a group, as a group message sent through the gateway. */
    public void sendGroup(long fromImAccountId, long groupId, String msgId, int msgType, byte[] msg, int contentType) {
        List<Long> members;
        synchronized (this) {
            members = new ArrayList<>(groups.get(groupId));
        }
        deliver(fromImAccountId, groupId, members, msgId, msgType, msg, contentType);
    }

    public int connectionCount() {
        int count = 0;
        for (Session session : sessions) {
            if (!session.socket.isClosed()) {
                count++;
            }
        }
        return count;
    }

    /** Drops every open connection, as a gateway restart would. */
    public void dropConnections() {
        for (Session session : sessions) {
            session.close();
        }
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        dropConnections();
    }

    private long imAccountId(String businessId) {
        Long id = imAccounts.get(businessId);
        if (id == null) {
            id = ++nextImAccountId;
            imAccounts.put(businessId, id);
        }
        return id;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                sessions.add(session);
                Thread reader = new Thread(session::readLoop, "im-gateway-session");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void deliver(long senderId, long dialogId, List<Long> receivers, String msgId, int msgType, byte[] msg,
            int contentType) {
        long now = System.currentTimeMillis();
        Map<Long, StoredMessage> stored = new HashMap<>();
        synchronized (this) {
            for (long receiver : receivers) {
                long key = syncKeys.containsKey(receiver) ? syncKeys.get(receiver) + 1 : 2;
                syncKeys.put(receiver, key);
                StoredMessage message = new StoredMessage(key, dialogId, senderId, msgId, msgType, msg, contentType, now);
                List<StoredMessage> inbox = inboxes.get(receiver);
                if (inbox == null) {
                    inbox = new ArrayList<>();
                    inboxes.put(receiver, inbox);
                }
                inbox.add(message);
                stored.put(receiver, message);
            }
        }
        for (Session session : sessions) {
            StoredMessage message = stored.get(session.imAccountId);
            if (message != null && session.loggedIn && session.imAccountId != senderId) {
                session.push(message);
            }
        }
    }

    private class Session {
        final Socket socket;
        byte[] sessionKey;
        long registId;
        boolean loggedIn;
        long imAccountId;
        volatile boolean synced;

        Session(Socket socket) {
            this.socket = socket;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        void readLoop() {
            TlvBuffer buffer = new TlvBuffer();
            byte[] chunk = new byte[1024];
            try {
                InputStream in = socket.getInputStream();
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                    while (buffer.hasPacket()) {
                        handleFrame(buffer.cutPacket());
                    }
                }
            } catch (Exception e) {
                // the client went away or sent a frame the gateway cannot read
            } finally {
                close();
                sessions.remove(this);
            }
        }

        void handleFrame(byte[] frame) throws IOException, GeneralSecurityException {
            TLVObject entity = TLVObjectUtil.parseEntity(frame);
            if (entity instanceof PayloadRequestEntity) {
                if (sessionKey == null) {
                    throw new IOException("encrypted frame before key exchange");
                }
                entity = TLVObjectUtil.parseEntity(xor(((PayloadRequestEntity) entity).getPayload(), sessionKey));
            }
            received.add(entity);
            int rid = entity.getRID();
            switch (entity.getCommand()) {
                case 22: {
                    PublicKeyResponseEntity response = new PublicKeyResponseEntity();
                    String pem = "-----BEGIN PUBLIC KEY-----\n"
                            + Base64.getMimeEncoder().encodeToString(keyPair.getPublic().getEncoded())
                            + "\n-----END PUBLIC KEY-----";
                    response.setPublicKey(pem.getBytes("UTF-8"));
                    send(ok(response, rid));
                    break;
                }
                case 33: {
                    EncryptSetRequestEntity request = (EncryptSetRequestEntity) entity;
                    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                    cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                    byte[] key = cipher.doFinal(request.getEncryptKey());
                    send(ok(new EncryptSetResponseEntity(), rid));
                    sessionKey = key;
                    break;
                }
                case 1: {
                    RegistRequestEntity request = (RegistRequestEntity) entity;
                    RegistResponseEntity response = new RegistResponseEntity();
                    synchronized (ImGatewayServer.this) {
                        response.setRegistId(++nextRegistId);
                        response.setRegistToken(UUID.randomUUID().toString().replace("-", ""));
                        registTokens.put(response.getRegistId(), response.getRegistToken());
                    }
                    send(ok(response, rid));
                    break;
                }
                case 3: {
                    LoginRequestEntity request = (LoginRequestEntity) entity;
                    String token;
                    Long bound;
                    synchronized (ImGatewayServer.this) {
                        token = registTokens.get(request.getRegistId());
                        bound = boundAccounts.get(request.getRegistId());
                    }
                    if (token != null && token.equals(request.getRegistToken())) {
                        registId = request.getRegistId();
                        imAccountId = bound == null ? 0 : bound;
                        loggedIn = true;
                        send(ok(new LoginResponseEntity(), rid));
                        if (bound != null) {
                            informPendingLater();
                        }
                    } else {
                        send(status(new LoginResponseEntity(), rid, 3200));
                    }
                    break;
                }
                case 5: {
                    AccountRequestEntity request = (AccountRequestEntity) entity;
                    AccountResponseEntity response = new AccountResponseEntity();
                    int code;
                    synchronized (ImGatewayServer.this) {
                        String known = businessTokens.get(request.getBusinessId());
                        long issued = accounts == null || known != null ? 0
                                : accounts.imAccountId(request.getBusinessId(), request.getBusinessToken());
                        if (issued != 0) {
                            known = request.getBusinessToken();
                            imAccounts.put(request.getBusinessId(), issued);
                        }
                        if (!loggedIn) {
                            code = 401;
                        } else if (request.getStatus() == 1) {
                            imAccountId = 0;
                            boundAccounts.remove(registId);
                            code = 200;
                        } else if (known != null && known.equals(request.getBusinessToken())) {
                            imAccountId = imAccountId(request.getBusinessId());
                            boundAccounts.put(registId, imAccountId);
                            response.setImAccountId(imAccountId);
                            response.setImAccountToken(Integer.toHexString((request.getBusinessId() + registId).hashCode()));
                            code = 200;
                        } else {
                            code = 403;
                        }
                    }
                    send(status(response, rid, code));
                    if (code == 200 && request.getStatus() != 1) {
                        informPendingLater();
                    }
                    break;
                }
                case 7: {
                    HeartBeatResponseEntity response = new HeartBeatResponseEntity();
                    response.setServerStatus(0);
                    send(ok(response, rid));
                    break;
                }
                case 9: {
                    MessageRequestEntity request = (MessageRequestEntity) entity;
                    List<Long> members;
                    synchronized (ImGatewayServer.this) {
                        members = groups.get(request.getDialogId());
                    }
                    if (members == null || !members.contains(request.getImAccountId())) {
                        send(status(new MessageResponseEntity(), rid, 404));
                        break;
                    }
                    deliver(request.getImAccountId(), request.getDialogId(), members, request.getMsgId(),
                            request.getMsgType(), request.getMsg(), request.getContentType());
                    send(messageResponse(rid, request.getMsgId(), request.getImAccountId()));
                    break;
                }
                case 40: {
                    SingleMessageRequestEntity request = (SingleMessageRequestEntity) entity;
                    List<Long> receivers = new ArrayList<>();
                    receivers.add(request.getReceiverId());
                    receivers.add(request.getAccountId());
                    deliver(request.getAccountId(), request.getAccountId(), receivers, request.getMsgId(),
                            request.getMsgType(), request.getMessage(), request.getContentType());
                    send(messageResponse(rid, request.getMsgId(), request.getAccountId()));
                    break;
                }
                case 12: {
                    SyncRequestEntity request = (SyncRequestEntity) entity;
                    synced = true;
                    long last = request.getSyncKey();
                    int count = 0;
                    for (StoredMessage message : inbox(request.getImAccountId())) {
                        if (!message.acked && message.syncKey > request.getSyncKey()
                                && count < Math.max(1, request.getPageSize())) {
                            SyncResponseEntity response = new SyncResponseEntity();
                            fill(response, message);
                            send(ok(response, rid));
                            last = message.syncKey;
                            count++;
                        }
                    }
                    SyncFinishResponseEntity finish = new SyncFinishResponseEntity();
                    finish.setImAccountId(request.getImAccountId());
                    finish.setSyncKey(last);
                    send(ok(finish, rid));
                    break;
                }
                case 16: {
                    SyncTriggerRequestEntity request = (SyncTriggerRequestEntity) entity;
                    send(ok(new ResponseEntity(), rid));
                    SyncInformResponseEntity inform = new SyncInformResponseEntity();
                    inform.setImAccountId(request.getAccountId());
                    synchronized (ImGatewayServer.this) {
                        Long key = syncKeys.get(request.getAccountId());
                        inform.setSyncKey(key == null ? 1 : key);
                    }
                    send(ok(inform, 0));
                    break;
                }
                case 17: {
                    ClearMsgRequestEntity request = (ClearMsgRequestEntity) entity;
                    synchronized (ImGatewayServer.this) {
                        List<StoredMessage> inbox = inboxes.get(request.getImAccountId());
                        if (inbox != null) {
                            List<StoredMessage> kept = new ArrayList<>();
                            for (StoredMessage message : inbox) {
                                // the app sends the event time of the last message to clear in this field
                                if (message.dialogId != request.getDialogId() || message.createTime > request.getSyncKey()) {
                                    kept.add(message);
                                }
                            }
                            inboxes.put(request.getImAccountId(), kept);
                        }
                    }
                    send(ok(new ResponseEntity(), rid));
                    break;
                }
                case 18:
                    send(ok(new ResponseEntity(), rid));
                    break;
                case 20: {
                    TranspondRequestEntity request = (TranspondRequestEntity) entity;
                    HttpHandler handler = httpHandler;
                    byte[] body = (handler == null ? RELAY : handler)
                            .handle(request.getUrl(), request.getMethod(), request.getHeader(), request.getBody());
                    TranspondResponseEntity response = new TranspondResponseEntity();
                    response.setBody(body);
                    send(status(response, rid, body == null ? 404 : 200));
                    break;
                }
                case 36: {
                    PushResponseAckRequestEntity request = (PushResponseAckRequestEntity) entity;
                    for (StoredMessage message : inbox(request.getImAccountId())) {
                        message.acked |= message.syncKey == request.getSyncKey();
                    }
                    break;
                }
                default:
                    // 15 (sync finish ack) and the other acks expect no answer.
                    break;
            }
        }

        /** Informs the session's account of waiting messages (informPending) on a thread of its own. */
        private void informPendingLater() {
            synced = false;
            Thread inform = new Thread(this::informPending, "im-gateway-inform");
            inform.setDaemon(true);
            inform.start();
        }

        /**
         * Tells a just-bound account, or one logged in again with its bound registration, that
         * messages wait for it (command 11 with its latest sync key), again every half second until
         * it syncs, as it may not have stored the bind yet.
         */
        private void informPending() {
            for (int i = 0; i < 10 && !synced && !socket.isClosed(); i++) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
                Long key;
                synchronized (ImGatewayServer.this) {
                    key = syncKeys.get(imAccountId);
                }
                if (key == null || synced) {
                    return;
                }
                SyncInformResponseEntity inform = new SyncInformResponseEntity();
                inform.setImAccountId(imAccountId);
                inform.setSyncKey(key);
                try {
                    send(ok(inform, 0));
                } catch (IOException e) {
                    close();
                }
            }
        }

        private ResponseEntity messageResponse(int rid, String msgId, long senderId) {
            MessageResponseEntity response = new MessageResponseEntity();
            response.setMsgId(msgId);
            synchronized (ImGatewayServer.this) {
                Long key = syncKeys.get(senderId);
                response.setSyncKey(key == null ? 0 : key);
            }
            response.setCreateTime(System.currentTimeMillis());
            return ok(response, rid);
        }

        void push(StoredMessage message) {
            try {
                if (message.msgType == 50) {
                    VoiceSliceResponseEntity response = new VoiceSliceResponseEntity();
                    response.setImAccountId(message.senderId);
                    response.setRegistId(registId);
                    response.setMsg(message.msg);
                    response.setContentType(message.contentType);
                    send(ok(response, 0));
                } else {
                    PushResponseEntity response = new PushResponseEntity();
                    response.setImAccountId(message.senderId);
                    response.setDialogId(message.dialogId);
                    response.setMsgId(message.msgId);
                    response.setMsgType(message.msgType);
                    response.setMsg(message.msg);
                    response.setSyncKey(message.syncKey);
                    response.setRegistId(registId);
                    response.setCreateTime(message.createTime);
                    response.setContentType(message.contentType);
                    send(ok(response, 0));
                }
            } catch (IOException e) {
                close();
            }
        }

        private void fill(SyncResponseEntity response, StoredMessage message) {
            response.setImAccountId(message.senderId);
            response.setDialogId(message.dialogId);
            response.setMsgId(message.msgId);
            response.setMsgType(message.msgType);
            response.setMsg(message.msg);
            response.setSyncKey(message.syncKey);
            response.setRegistId(registId);
            response.setCreateTime(message.createTime);
            response.setContentType(message.contentType);
        }

        private synchronized void send(ResponseEntity response) throws IOException {
            byte[] frame = TLVObjectUtil.parseByteArray(response);
            if (sessionKey != null) {
                PayloadRequestEntity payload = new PayloadRequestEntity();
                payload.setPayload(xor(frame, sessionKey));
                frame = payload.toByteArray();
            }
            OutputStream out = socket.getOutputStream();
            out.write(frame);
            out.flush();
        }
    }

    /** Relays a request carried over IM to its URL (1 = GET, else POST with the body), as the gateway does. */
    private static final HttpHandler RELAY = (url, method, header, body) -> {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (method != 1) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.getOutputStream().write(body == null ? new byte[0] : body);
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            return null;
        }
    };

    private static ResponseEntity ok(ResponseEntity response, int rid) {
        return status(response, rid, 200);
    }

    private static ResponseEntity status(ResponseEntity response, int rid, int code) {
        response.setRID(rid);
        response.setCode(code);
        return response;
    }

    private static byte[] xor(byte[] data, byte[] key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return out;
    }
}
