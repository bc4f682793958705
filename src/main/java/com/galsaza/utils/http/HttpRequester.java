/*
 * Fetches from the speakers over HTTP. request runs get on a new thread and posts the result or
 * the exception to the main thread as onSuccess or onFailure, while get and send block the calling
 * thread. Requesters are kept one per security key, and null shares the empty key.
 */
package com.galsaza.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Sends GET requests to the speakers, one requester per security mode; answers reach the main thread. */
public class HttpRequester {
    private static final Map<String, HttpRequester> instances = new HashMap<>();

    /**
     * Synchronized so that concurrent callers with the same key get one shared requester.
     */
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
            // Posting to the main looper keeps the callbacks on the UI thread, however the request
            // ended.
            new Handler(Looper.getMainLooper()).post(answer);
        }).start();
    }

    /** the body of a GET on this thread; an HTTP error status is an IOException */
    public static String get(String url) throws IOException {
        // Allows 3000 ms to connect and 5000 ms to read.
        Reply reply = send("GET", url, null, null, 3000, 5000);
        // Any status of 400 or more fails with the status and url in the message, so a 404 becomes
        // "HTTP 404" followed by the url.
        if (reply.code >= 400) throw new IOException("HTTP " + reply.code + " " + url);
        return reply.body;
    }

    /** one request on this thread, with these headers (or none) and, when given, a form as its body */
    public static Reply send(String method, String url, Map<String, String> headers, String form,
                             int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        try {
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A form turns on output and is sent URL-encoded as UTF-8, replacing any Content-Type
            // given in headers.
            if (form != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            Reply reply = new Reply();
            // Reading the status code sends the request and waits for the answer.
            reply.code = connection.getResponseCode();
            reply.etag = connection.getHeaderField("ETag");
            // Error statuses are read from the error stream, which may be null; the body is then
            // empty.
            try (InputStream in = reply.code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                reply.body = out.toString("UTF-8");
            }
            return reply;
        } finally {
            // The connection is released even when sending or reading throws.
            connection.disconnect();
        }
    }

    /** an answer: its status, its body (the error body for an error status) and its ETag */
    public static class Reply {
        public int code;
        public String body;
        public String etag;
    }
}
