package com.galsaza.action.tidal;

import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.musicservice.tidal.account.TidalAccountStore;
import com.zentalia.lpmstidal.bean.TidalUserInfo;

/** The older Tidal pages' view of the Tidal sign-in: the one user the Tidal pages sign in (TidalAccountStore). */
public class TidalSession {
    private static final TidalSession instance = new TidalSession();

    public static TidalSession getInstance() {
        return instance;
    }

    /** one account is kept: every key gives it */
    public TiDalGetUserInfoItem getUserInfo(String accountKey) {
        return getCurrentUserInfo();
    }

    /** the signed-in user; no ids when signed out */
    public TiDalGetUserInfoItem getCurrentUserInfo() {
        TiDalGetUserInfoItem item = new TiDalGetUserInfoItem();
        TidalUserInfo user = TidalAccountStore.getUserInfo();
        if (user != null) {
            item.userId = user.getUserId();
            item.sessionId = user.getSessionId();
            item.username = user.getUser() == null ? null : user.getUser().getUsername();
        }
        return item;
    }
}
