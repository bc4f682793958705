/*
 * Each field has one getter and one setter that read and write it with no checks or conversion. An
 * unset String reads null and headType reads 0.
 */
package com.zentalia.lpmdpkit.bean;

/**
 * What a list is: its title, source and the URL the speaker reads it from, with the stream
 * quality.
 */
public class LPPlayHeader {
    private String headTitle;
    private String headId;
    /**
     * A bare int with no constants defined here; it is 0 until set.
     */
    private int    headType;
    private String mediaSource;
    private String mediaType;
    private String searchUrl;
    private String imageUrl;
    /**
     * Stored as given, with no check against any set of qualities.
     */
    private String quality;

    public String getHeadTitle() {
        return headTitle;
    }

    public void setHeadTitle(String headTitle) {
        this.headTitle = headTitle;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public int getHeadType() {
        return headType;
    }

    public void setHeadType(int headType) {
        this.headType = headType;
    }

    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
