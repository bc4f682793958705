package com.zentalia.lpmstidal.bean;

import java.util.List;

/** The ids of the user's favourites by kind, as users/{id}/favorites/ids replies. */
public class TidalFavoritesIds {
    private List<String> PLAYLIST;
    private List<String> ARTIST;
    private List<String> ALBUM;
    private List<String> TRACK;

    public List<String> getPLAYLIST() {
        return PLAYLIST;
    }

    public List<String> getARTIST() {
        return ARTIST;
    }

    public List<String> getALBUM() {
        return ALBUM;
    }

    public List<String> getTRACK() {
        return TRACK;
    }
}
