package com.galsaza.model;

import android.app.Activity;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A list to keep as a speaker preset: what it is, where its tracks are, and the page it is chosen on. */
public class PresetModeItem {
    public Activity activity;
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
    public boolean isRadio;
    public String loginUserName;

    /** the local time, to make a queue's name its own */
    public static String getLocalFormatTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
