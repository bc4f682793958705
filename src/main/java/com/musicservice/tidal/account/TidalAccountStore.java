package com.musicservice.tidal.account;

import android.text.TextUtils;

import com.mediasource.common.json.JsonUtil;
import com.mediasource.tidal.util.TidalDataBaseManager;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/** The Tidal sign-in (user, session id, country, subscription), kept as the sign-in reply's JSON. */
public class TidalAccountStore {
    private static final String KEY = "tidal_user_info";

    /** null when signed out */
    public static TidalUserInfo getUserInfo() {
        String json = TidalDataBaseManager.getString(KEY);
        return TextUtils.isEmpty(json) ? null : JsonUtil.fromJson(json, TidalUserInfo.class);
    }

    public static void setUserInfo(String json) {
        TidalDataBaseManager.putString(KEY, json);
    }

    public static void clear() {
        TidalDataBaseManager.putString(KEY, "");
    }
}
