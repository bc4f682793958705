/*
 * Holds one entry's ids, names, image, URL, duration and type. Getters and setters read and write
 * the fields with no checks, so unset Strings read null and the numbers read 0.
 */
package com.zentalia.lpmdpkit.bean;

/**
 * One playable entry of a music service (track, album, artist or playlist), as pages and the
 * speaker receive it. Plain fields so that it copies through JSON.
 */
public class LPPlayItem {
    private String trackId;
    private String trackName;
    private String trackArtist;
    private String artistId;
    private String albumName;
    private String albumId;
    private String trackImage;
    private String trackUrl;
    /** seconds */
    private long   trackDuration;
    /**
     * A bare int with no constants defined here; it is 0 until set.
     */
    private int    itemType;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getTrackArtist() {
        return trackArtist;
    }

    public void setTrackArtist(String trackArtist) {
        this.trackArtist = trackArtist;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTrackImage() {
        return trackImage;
    }

    public void setTrackImage(String trackImage) {
        this.trackImage = trackImage;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public long getTrackDuration() {
        return trackDuration;
    }

    public void setTrackDuration(long trackDuration) {
        // Stored as given, so a caller holding milliseconds must convert to seconds first.
        this.trackDuration = trackDuration;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** how the speaker steps through the item: each service item says */
    public int getStepType() {
        // Gives 0 for every instance of this class, whatever its fields hold; a subclass can
        // override it.
        return 0;
    }
}
