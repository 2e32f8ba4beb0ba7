/*
 * Loads a compressed JSON asset of stroke data once into a static map and answers lookups by
 * string key. newInstance must run before getStroke: its first call reads the asset text, inflates
 * it through DeflaterUtils and parses it into a String-to-Stroke map. Every call returns the same
 * shared object.
 */
package com.brirevan.common.stroke.utils;

import android.content.Context;

import com.brirevan.common.stroke.bean.Stroke;
import com.brirevan.log.LogUtil;
import com.brirevan.watch.util.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * <p/>
 * ClassName：StrokeUtils
 */
public class StrokeUtils {
    private static final String TAG = "StrokeUtils";

    private static final StrokeUtils FACTORY = new StrokeUtils();

    private static HashMap<String,Stroke> mapper;

    public static StrokeUtils newInstance(Context context){
        // Loading happens only while the map is unset, so if a load leaves it null, the next call
        // tries again.
        if (mapper == null) {
            String zip = getStringFormAsset(context, "chinese_character_stroke.json");
            String json = DeflaterUtils.unzipString(zip, "utf-8");
            mapper = (HashMap) JsonUtil.toCollection(json, HashMap.class, String.class, Stroke.class);
        }
        return FACTORY;
    }


    public Stroke getStroke(String name){
        if (name == null) {
            return null;
        }
        // mapper stays null until newInstance has loaded it, so calling this first throws a
        // NullPointerException.
        return mapper.get(name);
    }

    private static String getStringFormAsset(Context context, String assetName) {
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(assetName), "utf-8"));
            String line = "";
            StringBuilder result = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are rejoined with '\n' because readLine strips the line terminators.
                result.append(line).append('\n');
            }
            return result.toString();

        } catch (IOException e) {
            LogUtil.e(TAG, "getStringFormAsset() exception", e);
        } finally {
            if (bufferedReader != null)
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "getStringFormAsset() IOException", e);
                }
        }

        // An unreadable asset yields "", which decodes to no bytes, so unzipString returns null.
        return "";
    }
}
