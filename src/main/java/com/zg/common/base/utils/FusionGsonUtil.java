/*
 * Wraps one shared Gson for writing and reading JSON. It adds two tolerant readers: one picks a
 * string field out of a JsonObject and one parses a JSON object into a string map. Both answer
 * null instead of failing in the usual missing cases.
 */
package com.zg.common.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class FusionGsonUtil {
    /**
     * Gson instances are thread-safe, so one instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    /**
     * Null when the object is null or the key is missing or JSON null.
     */
    public static String getJsonObjAsString(JsonObject obj, String key) {
        if (obj == null) {
            return null;
        }
        JsonElement element = obj.get(key);
        // Numbers and booleans come back as their text, so 5 gives "5"; a nested object has no
        // string form and throws.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    /**
     * Null for empty or unreadable JSON.
     */
    public static Map<String, String> toMap(String json) {
        try {
            // The anonymous TypeToken subclass keeps the Map<String, String> type at runtime; a
            // nested object value does not fit it, throws, and ends as null below.
            return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * No instances; every member is static.
     */
    private FusionGsonUtil() {}
}
