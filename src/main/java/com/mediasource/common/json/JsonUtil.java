package com.mediasource.common.json;

import com.google.gson.Gson;

/** JSON to objects (Gson); null when the text is not valid. */
public class JsonUtil {
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
