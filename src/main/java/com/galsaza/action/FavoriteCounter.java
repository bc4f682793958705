package com.galsaza.action;

import android.content.Context;

import com.galsaza.app.WAApplication;

import java.util.Set;

/** How many favourites a favourites list holds (the lists are kept in the "favorites" preferences). */
public class FavoriteCounter {
    public int getCount(String listName) {
        Set<String> items = WAApplication.instance.getSharedPreferences("favorites", Context.MODE_PRIVATE)
                .getStringSet(listName, null);
        return items == null ? 0 : items.size();
    }
}
