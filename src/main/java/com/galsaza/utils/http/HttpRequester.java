package com.galsaza.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Sends GET requests to the speakers, one requester per security mode; answers reach the main thread. */
public class HttpRequester {
    private static final Map<String, HttpRequester> instances = new HashMap<>();

    public static synchronized HttpRequester getInstance(String security) {
        String key = security == null ? "" : security;
        HttpRequester requester = instances.get(key);
        if (requester == null) instances.put(key, requester = new HttpRequester());
        return requester;
    }

    public void request(String url, ActionCallback callback) {
        new Thread(() -> {
            Runnable answer;
            try {
                ActionResponse response = new ActionResponse();
                response.body = get(url);
                answer = () -> callback.onSuccess(response);
            } catch (Exception e) {
                answer = () -> callback.onFailure(e);
            }
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }

    /** the body of a GET on this thread; an HTTP error status is an IOException */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(3000);
        connection.setReadTimeout(5000);
        try {
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("HTTP " + code + " " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
