package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** What a page saves as one of the speaker's presets: the queue, where its tracks are found, and its look. */
public class PresetModeItem {
    public Activity activity;
    /** the page's view the preset choice belongs to */
    public View parent;
    public long search_id;
    public String searchUrl;
    public String title;
    public int search_page;
    public int page_count;
    public String strImgUrl;
    public List<AlbumInfo> albumlist;
    public String queueName;
    public String sourceType;
    public String Url;
    /** the track's metadata text (DIDL-Lite) */
    public String Metadata;
    public boolean isRadio;
    public String loginUserName;

    /** the local time, to make a queue's name its own */
    public static String getLocalFormatTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
