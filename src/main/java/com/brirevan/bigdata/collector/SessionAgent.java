package com.brirevan.bigdata.collector;

import java.util.UUID;

/**
 * 当前会话的 id；应用回到前台超过超时时间时换新
 */
public class SessionAgent {

    private static volatile String sessionId = UUID.randomUUID().toString();

    private SessionAgent() {
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
    }
}
