package com.galsaza.model.local_music;

import android.content.Context;

import com.galsaza.VitOSLite.R;
import com.galsaza.model.MenuSlideItem;
import com.skin.SkinResourcesUtils;

import java.util.ArrayList;
import java.util.List;

/** The music services and features the side menu offers. */
public class LocalMusicManager {

    /** the music service entries of the side menu: the services whose pages the app has */
    public static List<MenuSlideItem> getServiceItems(Context context) {
        List<MenuSlideItem> items = new ArrayList<>();
        items.add(new MenuSlideItem(R.drawable.select_icon_menu_tidal, SkinResourcesUtils.getString("Tidal"), "Tidal"));
        items.add(new MenuSlideItem(R.drawable.select_icon_menu_qobuz, SkinResourcesUtils.getString("qobuz_Qobuz"), "Qobuz"));
        return items;
    }

    /** the Alexa companion app, through which the speaker's Alexa is set up (SpotifyLinkDialog), is on the phone */
    public static boolean isAlexaAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.amazon.dee.app") != null;
    }

    /** network streams (FragOpenNetWorkStream) are part of the app */
    public static boolean isOpenStreamAvailable(Context context) {
        return true;
    }
}
