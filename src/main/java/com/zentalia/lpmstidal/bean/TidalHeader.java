/*
 * Describes a page header: its layout style, request path, titles, artist biography and flags,
 * plus the item the page was opened from. The parent item is kept by reference and is updated from
 * this header's layout and path whenever it is read. Copies are made by a JSON round trip.
 */
package com.zentalia.lpmstidal.bean;

import android.text.TextUtils;

import com.mediasource.common.json.JsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

public class TidalHeader extends LPPlayHeader implements Cloneable {
    public static class TidalLayoutType {
        public static final String INTACT = "intact";
        public static final String REVEAL = "Reveal";
        public static final String GALLERY = "Gallery";
        public static final String HOME = "Home";
        public static final String HOME_GALLERY = "Home_Gallery";
        public static final String ARTISTS_GALLERY = "Artists_Gallery";

    }

    private String        path;
    /**
     * Starts as Reveal, whereas a play item starts as intact; setLayoutType never clears it.
     */
    private String        layoutType = TidalLayoutType.REVEAL;
    private String        artistBio;
    private String        headLessTitle;
    private boolean       isSearchData;
    private boolean       isAddToPlaylists;
    private TidalPlayItem fatherPlayItem;

    public boolean isAddToPlaylists() {
        return isAddToPlaylists;
    }

    public void setAddToPlaylists(boolean addToPlaylists) {
        isAddToPlaylists = addToPlaylists;
    }

    public boolean isSearchData() {
        return isSearchData;
    }

    public void setSearchData(boolean searchData) {
        isSearchData = searchData;
    }

    public String getHeadLessTitle() {
        return headLessTitle;
    }

    public void setHeadLessTitle(String headLessTitle) {
        this.headLessTitle = headLessTitle;
    }

    public String getArtistBio() {
        return artistBio;
    }

    public void setArtistBio(String artistBio) {
        this.artistBio = artistBio;
    }

    public String getLayoutType() {
        return layoutType;
    }

    /**
     * Writes layoutType and path into the stored item on every call, changing that shared object
     * rather than a copy; with no parent item it returns null.
     */
    public TidalPlayItem getFatherPlayItem() {
        if (fatherPlayItem != null) {
            fatherPlayItem.setLayoutType(layoutType);
            fatherPlayItem.setPath(path);
        }
        return fatherPlayItem;
    }

    public void setFatherPlayItem(TidalPlayItem fatherPlayItem) {
        this.fatherPlayItem = fatherPlayItem;
    }

    public boolean isMyPlaylists() {
        boolean myPlaylists = false;
        if (fatherPlayItem != null) {
            myPlaylists = fatherPlayItem.isUserPlaylist();
        }
        return myPlaylists;
    }

    /**
     * Gives an empty string when there is no parent or it is not a user playlist; otherwise the
     * parent's track id doubles as the playlist id.
     */
    public String getMyPlayListId() {
        String id = "";
        if (fatherPlayItem != null && fatherPlayItem.isUserPlaylist()) {
            id = fatherPlayItem.getTrackId();
        }
        return id;
    }

    public String getFatherPath() {
        String path = "";
        if (fatherPlayItem != null) {
            path = fatherPlayItem.getPath();
        }
        return path;
    }

    /**
     * Null or empty input is ignored, so the previous layout, Reveal by default, stays.
     */
    public void setLayoutType(String layoutType) {
        if (TextUtils.isEmpty(layoutType)) {
            return;
        }
        this.layoutType = layoutType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public TidalHeader clone() {
        // Serialises and parses back to get a separate copy; if parsing yields null, the same
        // instance is returned instead.
        TidalHeader clone = JsonUtil.fromJson(JsonUtil.toJson(this), TidalHeader.class);
        if (clone == null) {
            return this;
        }
        return clone;
    }
}
