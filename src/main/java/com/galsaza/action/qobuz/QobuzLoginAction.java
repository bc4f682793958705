package com.galsaza.action.qobuz;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Signs in to the Qobuz service; the answer comes back to the listener on the main thread. */
public class QobuzLoginAction {
    /** the service's address (a setting: the start class and the tests point it at the stand-in on 127.0.0.1) */
    public static String baseUrl = "https://www.qobuz.com/api.json/0.2/";

    /** POSTs user/login with the name and the encoded password; a refusal is a failure with the service's message */
    public static void login(String source, String username, String password, String appId, LoginListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "user/login").openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                String form = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                        + "&app_id=" + URLEncoder.encode(appId, "UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
                int code = connection.getResponseCode();
                JSONObject json = new JSONObject(read(code < 400 ? connection.getInputStream() : connection.getErrorStream()));
                if (code != 200) throw new IOException(source + ": " + json.optString("message", "HTTP " + code));
                JSONObject user = json.getJSONObject("user");
                QobuzGetUserInfoItem item = new QobuzGetUserInfoItem();
                item.userId = user.optString("id");
                item.displayName = user.optString("display_name");
                item.authToken = json.optString("user_auth_token");
                main.post(() -> listener.onSuccess(item));
            } catch (Exception e) {
                main.post(() -> listener.onFailure(e));
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        in.close();
        return bytes.toString("UTF-8");
    }

    public interface LoginListener {
        void onSuccess(QobuzGetUserInfoItem item);

        void onFailure(Throwable error);
    }
}
