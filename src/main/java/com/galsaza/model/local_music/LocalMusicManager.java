package com.galsaza.model.local_music;

import android.content.Context;

import com.galsaza.model.MenuSlideItem;

import java.util.ArrayList;
import java.util.List;

/** The music services and features the side menu offers. */
public class LocalMusicManager {

    /** the music service entries of the side menu */
    public static List<MenuSlideItem> getServiceItems(Context context) {
        return new ArrayList<>();
    }

    public static boolean isAlexaAvailable(Context context) {
        return false;
    }

    /** network streams (FragOpenNetWorkStream) are part of the app */
    public static boolean isOpenStreamAvailable(Context context) {
        return true;
    }
}
