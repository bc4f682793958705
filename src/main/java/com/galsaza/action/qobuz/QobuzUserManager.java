package com.galsaza.action.qobuz;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.google.gson.Gson;

/** The signed-in Qobuz user, kept on the phone's storage (a preference) between starts. */
public class QobuzUserManager {
    private static final String PREFS = "qobuz_user";
    private static final String KEY = "user";
    private static final QobuzUserManager instance = new QobuzUserManager();
    private QobuzGetUserInfoItem userInfo;

    public static QobuzUserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setUserInfo(QobuzGetUserInfoItem item) {
        userInfo = item;
    }

    /** null removes the saved user */
    public void saveUserInfo(QobuzGetUserInfoItem item) {
        prefs().edit().putString(KEY, item == null ? null : new Gson().toJson(item)).apply();
    }

    /** the user set in this run, else the saved one, else null */
    public QobuzGetUserInfoItem getUserInfo() {
        if (userInfo == null) {
            String json = prefs().getString(KEY, null);
            if (json != null) userInfo = new Gson().fromJson(json, QobuzGetUserInfoItem.class);
        }
        return userInfo;
    }
}
