package com.brirevan.h5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirevan.common.h5.base.jscall.JsCallHandler;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.drabeza.watch.teacher.TestXtcApplication;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import stubserver.CloudStorage;
import stubserver.StubServer;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** What the H5 tests share: the screen the app started, its WebView, and a page's bridge calls. */
public final class H5Pages {

    private H5Pages() {
    }

    /** Puts a page on the stand-in server (its file store) and returns the address it serves it at. */
    public static String page(String path) {
        CloudStorage.files.put("h5/" + path, ("<html><head><title>" + path + "</title></head><body></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        return TestXtcApplication.server.baseUrl() + "/files/h5/" + path;
    }

    /** Puts a page of a type id in the server's H5 site catalogue. */
    public static ObjectNode site(int type, String url, String version) {
        ObjectNode site = StubServer.JSON.createObjectNode();
        site.put("type", type);
        site.put("url", url);
        site.put("version", version);
        TestXtcApplication.server.table("h5Sites").put(String.valueOf(type), site);
        return site;
    }

    /** Waits, running the main looper, until the app's threads have done what the condition asks. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /** The Intent the app sent last. */
    public static Intent started() {
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return intent;
    }

    public static WebView webView(Activity activity) {
        return webView(activity.getWindow().getDecorView());
    }

    public static WebView webView(View root) {
        WebView view = find(root, WebView.class);
        assertNotNull(view);
        return view;
    }

    /** Calls a bridge method as a page does, and returns the JSON answer handed to its callback. */
    public static JSONObject call(WebView webView, String method, String args) throws Exception {
        JsCallHandler bridge = (JsCallHandler) shadowOf(webView).getJavascriptInterface("_dsbridge");
        JSONObject json = new JSONObject(args).put("callback", "cb_" + method);
        bridge.callHandler(method, json.toString());
        ShadowLooper.idleMainLooper();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.startsWith("cb_" + method + "(JSON.parse(decodeURIComponent("));
        return new JSONObject(URLDecoder.decode(js.substring(js.indexOf("(\"") + 2, js.indexOf("\")")), "UTF-8"));
    }

    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing a text, or the nearest parent that takes the click. */
    public static void click(View root, String text) {
        View view = text(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
