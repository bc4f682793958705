package com.galsaza.utils.urls;

import android.content.Context;

import com.galsaza.app.WAApplication;

/** The web addresses the app opens: string resources of the key's name (res/values/urls_pages.xml); "" when none. */
public class UrlConfig {
    private static final UrlConfig instance = new UrlConfig();

    public static UrlConfig getInstance() {
        return instance;
    }

    public String getUrl(String key) {
        Context context = WAApplication.instance;
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
