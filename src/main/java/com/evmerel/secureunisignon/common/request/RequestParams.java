/*
 * Mutable holder for one HTTP request's target URL and parameter map; toString prints all four
 * public fields.
 */
package com.evmerel.secureunisignon.common.request;

import java.util.HashMap;

public class RequestParams{
    public String serverUrl;
    public String host;
    public String url;
    public HashMap params;

    @Override
    public String toString() {
        return "RequestParams{" + "serverUrl='" + serverUrl + '\'' + ", host='" + host + '\'' + ", url='" + url + '\''
                + ", params=" + params + '}';
    }
}
