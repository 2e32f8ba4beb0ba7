/*
 * Builds log tags: tag("HttpConfig") gives "HttpLib-HttpConfig", and tag() gives "HttpDns".
 */
package com.brirevan.http;

public class HttpLogTag {
    public static String tag(String method) {
        return "HttpLib-" + method;
    }
    public static String tag() {
        return "HttpDns";
    }
}
