/*
 * Injection set that appends the bridge script from assets before running its script list.
 */
package com.brirevan.common.h5.base.js;

import android.content.Context;

/**
 * 采用jsBridge通信（如果其他js和jsBridge冲突，jsBridge需要放在最后面添加）
 *
 */

public class JsBridge extends JsInject {

    public static final String JS_BRIDGE_PATH = "js/jsbridge.js";

    public JsBridge(Context context) {
        super(context);
    }

    @Override
    public void injectJs() {
        // Appended after previously added scripts, so it runs last.
        addJsFromAssets(JS_BRIDGE_PATH);
        super.injectJs();
    }
}
