/*
 * Sets up a concrete H5 page on top of AbstractDsBridgeH5Activity: it registers the JS API map,
 * loads the URL taken from the launching intent, and forwards title bar clicks and the back key to
 * the page through TitleBarAgent. It also acts as the IActivityResult given to the JS APIs: they
 * register a callback per request code, and onActivityResult delivers each result once and then
 * drops that registration.
 */
package com.brirevan.h5.baseH5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.brirevan.common.h5.base.jscall.JsApi;
import com.brirevan.component.api.h5.jsApi.IActivityResult;
import com.brirevan.component.api.h5.jsApi.JsApiConfig;
import com.brirevan.h5.R;
import com.brirevan.h5.baseH5.jsapi.JsApiFactory;
import com.brirevan.log.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 继承AbstractDsBridgeH5Activity
 */
public abstract class BaseH5Activity extends AbstractDsBridgeH5Activity implements View.OnClickListener, IActivityResult {
    private static final String TAG = "BaseH5Activity";
    public static final String LEFT_CLICK = "leftClick";
    public static final String RIGHT_CLICK = "rightClick";


    protected TitleBarAgent jsHostAgent;

    /**
     * Holds at most one callback per request code; registering the same code again replaces the
     * earlier one.
     */
    Map<Integer, CallBack> requestCodes = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarView.setTitleBarViewContentVisibleOrInvisible(true);
        // Runs after super.onCreate, so mCustomWeb and the JS handler already exist when the URL
        // and watch id are applied.
        loadIntentUrl();
    }

    public void loadIntentUrl() {
        String urlKey = "H5_COMMON_URL";
        String assignWatchIdKey = "H5_ASSIGN_WATCHID";
        String url = getIntent().getStringExtra(urlKey);
        String assignWatchId = getIntent().getStringExtra(assignWatchIdKey);
        LogUtil.i(TAG, "url:" + url + " ,assignWatchId:" + assignWatchId);
        // A null or empty extra is replaced by the literal "error" rather than passing nothing to
        // loadUrl.
        if (TextUtils.isEmpty(url)) {
            url = "error";
        }
        setAssignWatchId(assignWatchId);
        loadUrl(url);
    }

    @Override
    protected void initJsApi() {
        JsApiConfig config = new JsApiConfig();
        jsHostAgent = new TitleBarAgent(titleBarView, this, mCustomWeb);
        config.setHostAgent(jsHostAgent);
        config.setActivityResult(this);

        config.configAll();

        Map<String, JsApi> jsApiMap = JsApiFactory.createJsApiMap(config);
        mCustomWeb.getJsCallHandler()
                .addMethod(jsApiMap);
        LogUtil.i(TAG, "configJsApi 交互方法配置完成");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed when the agent handles it inside the page; otherwise the
            // normal back handling runs.
            if (jsHostAgent.handleWebBack()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the text and the icon variants of the left button tell the page first and then ask
        // the agent to go back.
        if (id == R.id.tv_titleBarView_left || id == R.id.iv_titleBarView_left) {
            sendLeftClick();
            jsHostAgent.goBack();

        } else if (id == R.id.iv_titleBarView_right || id == R.id.tv_titleBarView_right) {
            sendRightClick();
        } else {
            // Any other view, such as the retry button, goes to the parent's handler.
            super.onClick(v);
        }
    }

    /**
     * 页面左侧按钮点击 把消息传递给H5
     */
    public void sendLeftClick() {
        LogUtil.i(TAG, "收到点击左侧按钮消息，把消息传递给H5");
        Map<String, String> sendMessage = new HashMap<>();
        sendMessage.put(LEFT_CLICK, "leftAction");
        mCustomWeb.getJsLoader().callJsMethod(LEFT_CLICK, sendMessage);
    }

    /**
     * 页面右侧按钮点击 把消息传递给H5
     */
    public void sendRightClick() {
        LogUtil.i(TAG, "收到点击右侧按钮消息，把消息传递给H5");
        Map<String, String> sendMessage = new HashMap<>();
        sendMessage.put(RIGHT_CLICK, "rightAction");
        mCustomWeb.getJsLoader().callJsMethod(RIGHT_CLICK, sendMessage);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the iterator to remove entries while looping, so a matching callback fires once and
        // its registration is then removed.
        Iterator<Map.Entry<Integer, CallBack>> iterator = requestCodes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, CallBack> entry = iterator.next();
            if (entry.getKey() == requestCode) {
                CallBack value = entry.getValue();
                value.onActivityResult(requestCode, resultCode, data);
                iterator.remove();
            }
        }
    }

    @Override
    public void registerActivityResult(int requestCode, CallBack callBack) {
        // The explicit remove before put makes no difference to a HashMap; the new callback wins
        // either way.
        requestCodes.remove(requestCode);
        requestCodes.put(requestCode, callBack);
    }

    @Override
    public void unregisterActivityResult(int requestCode) {
        requestCodes.remove(requestCode);
    }
}
