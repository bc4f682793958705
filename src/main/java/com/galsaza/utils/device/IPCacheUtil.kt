/*
 * Keeps the whole cache as one JSON map under a single preference key; add and remove each load
 * it, change it and write all of it back.
 */
package com.galsaza.utils.device

import android.content.Context
import com.galsaza.app.WAApplication
import com.galsaza.model.IPCacheItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The IP cache: the last address of each speaker, by status uuid, kept in the preferences. */
class IPCacheUtil {
    companion object {
        private const val KEY = "ip_cache"

        private fun prefs() = WAApplication.instance.getSharedPreferences("ip_cache", Context.MODE_PRIVATE)

        private fun load(): MutableMap<String, IPCacheItem> {
            val json = prefs().getString(KEY, null) ?: return LinkedHashMap()
            return Gson().fromJson(json, object : TypeToken<LinkedHashMap<String, IPCacheItem>>() {}.type)
        }

        /**
         * Synchronized so that two read-modify-write calls cannot interleave and lose an entry.
         */
        @Synchronized
        fun add(item: IPCacheItem) {
            val items = load()
            // A null uuid returns without writing; an existing uuid is replaced in place and keeps
            // its position in the map.
            items[item.uuid ?: return] = item
            prefs().edit().putString(KEY, Gson().toJson(items)).apply()
        }

        @Synchronized
        fun remove(uuid: String?) {
            val items = load()
            if (items.remove(uuid ?: return) != null) prefs().edit().putString(KEY, Gson().toJson(items)).apply()
        }
    }
}
