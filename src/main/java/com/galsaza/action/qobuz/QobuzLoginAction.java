package com.galsaza.action.qobuz;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.utils.http.HttpRequester;

import org.json.JSONObject;

import java.io.IOException;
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
                String form = "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")
                        + "&app_id=" + URLEncoder.encode(appId, "UTF-8");
                HttpRequester.Reply reply = HttpRequester.send("POST", baseUrl + "user/login", null, form, 10000, 10000);
                JSONObject json = new JSONObject(reply.body);
                if (reply.code != 200) throw new IOException(source + ": " + json.optString("message", "HTTP " + reply.code));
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

    public interface LoginListener {
        void onSuccess(QobuzGetUserInfoItem item);

        void onFailure(Throwable error);
    }
}
