/*
 * Keeps an ordered list of script sources and runs them through a JsLoader when injectJs is
 * called. Scripts come from files, assets or literal strings. File and asset text is cached in a
 * map shared by every instance, keyed by absolute path or by the asset path prefixed with assets:.
 * Loading failures are logged and yield an empty string, and injectJs does nothing until
 * setJsLoader has been called.
 */
package com.brirevan.common.h5.base.js;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.IoUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于管理插入js到html
 *
 */

public class JsInject {

    private Context mContext;

    private JsLoader mJsLoader;

    /**
     * Static, so a script read by one instance is reused by all; an empty cached entry counts as a
     * miss and is read again.
     */
    private static Map<String, String> jsCache = new HashMap<>();

    /**
     * Order of addition is the order of execution; nothing removes entries.
     */
    private List<String> jsList;

    public JsInject(Context context) {
        this.mContext = context;
        jsList = new ArrayList<>();
    }

    public void setJsLoader(JsLoader jsLoader) {
        this.mJsLoader = jsLoader;
    }

    private String loadFromFile(File jsFile) {
        if (jsFile == null || !jsFile.exists()) {
            return "";
        }
        try {
            Reader reader = new FileReader(jsFile);
            return loadFromReader(reader);
        } catch (FileNotFoundException e) {
            LogUtil.e(e);
            return "";
        }
    }

    private String loadFromAsset(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return "";
        }
        InputStream inputStream;
        try {
            inputStream = mContext.getResources().getAssets()
                    .open(assetPath);
            Reader reader = new InputStreamReader(inputStream);
            return loadFromReader(reader);
        } catch (IOException e) {
            LogUtil.e(e);
            return "";
        }
    }

    private String loadFromReader(Reader reader) {
        if (reader == null) {
            return "";
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            // Reads in 4096-char chunks until read returns -1, and the finally block closes the
            // reader in every case.
            char[] c = new char[4096];
            int res;
            while ((res = in.read(c)) > 0) {
                sb.append(c, 0, res);
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            LogUtil.e(e);
        } catch (IOException e) {
            LogUtil.e(e);
        } finally {
            IoUtil.closeQuietly(in);
        }
        return "";
    }

    public void addJsFromFile(File jsFile) {
        if (jsFile == null || !jsFile.exists()) {
            return;
        }
        String js = jsCache.get(jsFile.getAbsolutePath());
        if (TextUtils.isEmpty(js)) {
            js = loadFromFile(jsFile);
            jsCache.put(jsFile.getAbsolutePath(), js);
        }
        jsList.add(js);
    }


    public void addJsFromAssets(String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return;
        }
        // The prefix keeps asset keys apart from file paths in the shared cache.
        String key = "assets:" + assetPath;
        String js = jsCache.get(key);
        if (TextUtils.isEmpty(js)) {
            js = loadFromAsset(assetPath);
            jsCache.put(key, js);
        }
        // Added even when empty, so a failed load still takes a slot in the list.
        jsList.add(js);
    }

    public void addJs(String js) {
        jsList.add(js);
    }

    public void injectJs() {
        if (mJsLoader == null) {
            return;
        }
        for (String js : jsList) {
            // Each script goes through callJs with its logging callback, one call per entry.
            mJsLoader.callJs(js);
        }
    }
}
