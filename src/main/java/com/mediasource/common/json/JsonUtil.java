package com.mediasource.common.json;

import com.google.gson.Gson;

/** JSON to and from beans, over Gson. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** null for empty or malformed input */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
