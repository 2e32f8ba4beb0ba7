package com.brirevan.account;

/**
 * Where an SSO call stops on this host: com.brirevan.secret.XTCgetUtil, whose native library
 * does not load on the JVM (UnsatisfiedLinkError the first time, NoClassDefFoundError after).
 */
public final class SsoBoundary {

    private SsoBoundary() {
    }

    public static boolean isAt(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (String.valueOf(t.getMessage()).contains("XTCgetUtil")) {
                return true;
            }
            for (StackTraceElement element : t.getStackTrace()) {
                if (element.getClassName().equals("com.brirevan.secret.XTCgetUtil")) {
                    return true;
                }
            }
        }
        return false;
    }
}
