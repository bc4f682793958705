package rxhttp.wrapper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** Stand-in for the HTTP library's JSON helper (obfuscated name): a(json, type) reads JSON with Gson. */
public class d_2 {
    public static Object a(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
