package com.brirevan.watch.util;

import android.text.TextUtils;

import com.brirevan.log.LogUtil;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.List;

/**
 * JSON 与对象互转（Jackson）：忽略未知字段，不输出 null；出错时记日志并返回 null
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    public static String toJSON(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return mapper.writeValueAsString(object);
        } catch (Exception e) {
            LogUtil.e(TAG, "toJSON " + object.getClass().getName(), e);
        }
        return null;
    }

    public static <T> T fromJSON(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return mapper.readValue(json, clazz);
        } catch (Exception e) {
            LogUtil.e(TAG, "fromJSON " + clazz.getName() + ": " + json, e);
        }
        return null;
    }

    /**
     * 解析为集合：collectionClass 为集合类型，elementClasses 为其元素（Map 时为键、值）类型。
     * 只给一个类型时，解析为该类型的 List。
     */
    @SuppressWarnings("unchecked")
    public static <T> T toCollection(Object json, Class<?> collectionClass, Class<?>... elementClasses) {
        if (json == null) {
            return null;
        }
        try {
            JavaType type;
            if (elementClasses == null || elementClasses.length == 0) {
                type = mapper.getTypeFactory().constructParametricType(List.class, collectionClass);
            } else {
                type = mapper.getTypeFactory().constructParametricType(collectionClass, elementClasses);
            }
            if (json instanceof String) {
                if (TextUtils.isEmpty((String) json)) {
                    return null;
                }
                return (T) mapper.readValue((String) json, type);
            }
            return (T) mapper.convertValue(json, type);
        } catch (Exception e) {
            LogUtil.e(TAG, "toCollection " + collectionClass.getName() + ": " + json, e);
        }
        return null;
    }

    /**
     * 取 JSON 对象中 key 的值（字符串、数字、布尔、或嵌套的 Map/List）；没有时返回 null
     */
    public static Object get(String json, String key) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonNode node = mapper.readTree(json).get(key);
            return node == null ? null : mapper.treeToValue(node, Object.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "get " + key + ": " + json, e);
        }
        return null;
    }
}
