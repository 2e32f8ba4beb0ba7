/*
 * Single-method callback through which a PushResponse is handed to a listener.
 */
package com.brirevan.im.core.push.tcp;

import com.brirevan.im.core.common.response.PushResponse;

public interface PushResponseListener {

    void onPushResponse(PushResponse response);

}
