/*
 * Receives the asynchronous result of a bridge call, as a string or as a JSON object.
 */
package com.brirevan.common.h5.base.jscall;

import org.json.JSONObject;

public interface CompletionHandler {
    void complete(String retValue);

    void complete(JSONObject retValue);
}
