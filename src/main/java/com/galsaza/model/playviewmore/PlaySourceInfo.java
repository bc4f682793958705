package com.galsaza.model.playviewmore;

/** What a speaker's play queue was made from, as its player tells it: the source an alarm or preset plays again. */
public class PlaySourceInfo {
    public String name;
    public String searchUrl;
    public String albumInfos;
    /** the number of tracks, and the place of the one playing (from 1) */
    public String trackNumber;
    public String lastPlayIndex;
    public String currentPage;
    public String totalPages;
    public String userId;

    public String getName() {
        return name;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public String getAlbumInfos() {
        return albumInfos;
    }

    public String getTrackNumber() {
        return trackNumber;
    }

    public String getLastPlayIndex() {
        return lastPlayIndex;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public String getUserId() {
        return userId;
    }
}
