/*
 * Extends the shared play item with the display and navigation data for one entry: content counts
 * and flags, layout style, request path, list positions and which favourite group it belongs to.
 * Helpers derive child items for an entry's album or artist, decide whether a type selector is
 * shown, and build a request address from the path. Copies come from a JSON round trip.
 */
package com.zentalia.lpmstidal.bean;

import com.mediasource.common.json.JsonUtil;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

public class TidalPlayItem extends LPPlayItem implements Cloneable {
    private int     numberOfTracks;
    private boolean hasTracks;
    private boolean hasArtists;
    private boolean hasPlaylists;
    private boolean hasAlbums;
    private boolean explicit;
    private int     imageRes;
    private boolean isUserPlaylist;
    private String  path;
    private int     position;
    private int     realPos;

    /**
     * 类型 intact Reveal
     */
    private String  layoutType = TidalHeader.TidalLayoutType.INTACT;
    /**
     * 是否选中的按钮类型
     */
    private String  checkedType;

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    private boolean isMaster;
    /**
     * 是否是视频
     */
    private boolean isVideo;
    /**
     * 是否归属于我的音乐 （收藏）
     */
    private int     myMusicType;

    public int getMyMusicType() {
        return myMusicType;
    }

    /**
     * True only for codes 1, 2, 3 and 5, the same codes the result holders use for playlists,
     * albums, artists and tracks; the default 0 counts as none.
     */
    public boolean isMyMusicItem() {
        return myMusicType == 3 ||
            myMusicType == 2 || myMusicType == 5
                || myMusicType == 1;
    }

    public void setMyMusicType(int myMusicType) {
        this.myMusicType = myMusicType;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isHasTracks() {
        return hasTracks;
    }

    public void setHasTracks(boolean hasTracks) {
        this.hasTracks = hasTracks;
    }

    public boolean isHasArtists() {
        return hasArtists;
    }

    public void setHasArtists(boolean hasArtists) {
        this.hasArtists = hasArtists;
    }

    public boolean isHasPlaylists() {
        return hasPlaylists;
    }

    public void setHasPlaylists(boolean hasPlaylists) {
        this.hasPlaylists = hasPlaylists;
    }

    public boolean isHasAlbums() {
        return hasAlbums;
    }

    public void setHasAlbums(boolean hasAlbums) {
        this.hasAlbums = hasAlbums;
    }

    public String getCheckedType() {
        return checkedType;
    }

    public void setCheckedType(String checkedType) {
        this.checkedType = checkedType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRealPos() {
        return realPos;
    }

    public void setRealPos(int realPos) {
        this.realPos = realPos;
    }

    /**
     * Needs a non-Reveal layout and at least one content flag. For example, the default intact
     * layout with hasAlbums set gives true, while Reveal gives false whatever the flags. A null
     * layout counts as non-Reveal.
     */
    public boolean isShowRadioGroup() {
        return !TidalHeader.TidalLayoutType.REVEAL.equals(layoutType)
            && (hasAlbums || hasArtists || hasPlaylists || hasTracks);
    }

    /**
     * Builds a new item for this entry's album: type 2, Reveal layout, with the album name and id
     * copied in; path and other fields are left at their defaults.
     */
    public TidalPlayItem getAlbumsItem() {
        TidalPlayItem item = new TidalPlayItem();
        item.setLayoutType(TidalHeader.TidalLayoutType.REVEAL);
        item.setTrackName(getAlbumName());
        item.setItemType(2);
        item.setTrackId(getAlbumId());
        return item;
    }

    /**
     * Same as getAlbumsItem but for the artist, with type 3 and the artist's name and id.
     */
    public TidalPlayItem getArtistItem() {
        TidalPlayItem item = new TidalPlayItem();
        item.setLayoutType(TidalHeader.TidalLayoutType.REVEAL);
        item.setTrackName(getTrackArtist());
        item.setItemType(3);
        item.setTrackId(getArtistId());
        return item;
    }

    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public boolean isExplicit() {
        return explicit;
    }

    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Appends the path to a fixed API base; an unset path is appended as the text null.
     */
    public String getBaseUrl() {
        return "https://api.tidal.com/v1/" + path;
    }

    public boolean isUserPlaylist() {
        return isUserPlaylist;
    }

    public void setUserPlaylist(boolean userPlaylist) {
        isUserPlaylist = userPlaylist;
    }


    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getStepType() {
        // Tracks (item type 5) give step type 1, and every other type gives 2.
        if (getItemType() == 5) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public TidalPlayItem clone() {
        // JSON round trip for a separate copy; if parsing yields null, the same instance is
        // returned, so the result may share state with the caller's item.
        TidalPlayItem clone = JsonUtil.fromJson(JsonUtil.toJson(this), TidalPlayItem.class);
        if (clone == null) {
            return this;
        }
        return clone;
    }
}
