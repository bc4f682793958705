package com.galsaza.view.pagesmsccenter.playmore;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.qobuz.QobuzLoginAction;
import com.galsaza.action.qobuz.QobuzUserManager;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.utils.http.HttpRequester;

import org.json.JSONObject;

/**
 * Qobuz: the track's favourite state, asked and changed on the Qobuz service as the signed-in
 * user (favorite/status, favorite/create, favorite/delete). Without a user each call fails.
 */
public class QobuzPlayMoreHelper extends PlayMoreHelper {

    public QobuzPlayMoreHelper() {
        menuFlags[0] = true;
    }

    @Override
    public void queryFavoriteState(PlayMoreCallback callback) {
        request("favorite/status?type=track&item_id=" + trackId(), callback);
    }

    @Override
    public void addToFavorites(PlayMoreCallback callback) {
        request("favorite/create?track_ids=" + trackId(), callback);
    }

    @Override
    public void removeFromFavorites(PlayMoreCallback callback) {
        request("favorite/delete?track_ids=" + trackId(), callback);
    }

    /** answers on the main thread: the reply's "status" (true or "success"), or a failure */
    private static void request(String path, PlayMoreCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        QobuzGetUserInfoItem user = QobuzUserManager.getInstance().getUserInfo();
        if (user == null) {
            main.post(callback::onFailure);
            return;
        }
        new Thread(() -> {
            try {
                String status = new JSONObject(HttpRequester.get(QobuzLoginAction.baseUrl + path
                        + "&user_auth_token=" + user.authToken)).getString("status");
                boolean result = status.equals("true") || status.equals("success");
                main.post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                main.post(callback::onFailure);
            }
        }).start();
    }
}
