/*
 * Builds log tags prefixed "HttpDns-"; tag() with no argument returns "HttpDns".
 */
package com.brirevan.http.httpdns;

public class HttpDnsTag {

    public static String tag(String tag) {
        return "HttpDns-" + tag;
    }

    public static String tag() {
        return "HttpDns";
    }

}
