package com.media.tidalui.listener;

/** What a Tidal list reports to its page: a row picked in add-to-playlist mode, a favourite changed. */
public interface TrackActionListener {
    /** id: the picked row's id (a playlist's uuid when adding to a playlist) */
    default void onTrackSelected(String id) {
    }

    default void onFavoriteChanged() {
    }
}
