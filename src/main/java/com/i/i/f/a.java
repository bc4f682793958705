package com.i.i.f;

import com.mediasource.common.json.JsonUtil;

/** The JSON helper under its short name (the beans' clone() copies through it). */
public class a {
    public static String a(Object object) {
        return JsonUtil.toJson(object);
    }

    public static <T> T a(String json, Class<T> cls) {
        return JsonUtil.fromJson(json, cls);
    }
}
