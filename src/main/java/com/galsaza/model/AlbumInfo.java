package com.galsaza.model;

import java.io.Serializable;

/** One track as the app queues and shows it. */
public class AlbumInfo implements Serializable {
    public String title;
    public String album;
    public String artist;
    public String albumArtURI;
    public String playUri;
    public String sourceType;
    /** 0-4, the service's quality of the track */
    public int quality;
    public String AlbumId;
    public String ArtistId;
    public long album_id;
    public long song_id;
    public long Singer_ID;
    public int track;

    public String getSourceType() {
        return sourceType;
    }
}
