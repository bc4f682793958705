package com.galsaza.model.playviewmore;

/** One row of the now-playing "more" menu: its text, icon, what a tap does and its place in a group. */
public class PlayMoreItem {
    public enum EnumType {
        TYPE_FAV, TYPE_FAV_REMOVE, TYPE_PLAYLIST, TYPE_MYMUSIC, TYPE_MYMUSIC_REMOVE, TYPE_ARTIST, TYPE_ALBUM,
        TYPE_RADIO, TYPE_ALARM, TYPE_SLEEP, TYPE_PRESET, TYPE_EQ
    }

    /** the header, the divider, the rows of a rounded group (all, top, middle, bottom) and the space at the end */
    public enum EnumMoreGroup {
        TYPE_TOP_ITEM, TYPE_SPILT, TYPE_ROUND_ALL, TYPE_ROUND_TOP, TYPE_NORMAL, TYPE_ROUND_BOTTOM, TYPE_BOTTOM
    }

    private String title = "";
    private String subtitle = "";
    private int icon;
    private EnumType type;
    private EnumMoreGroup group = EnumMoreGroup.TYPE_NORMAL;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public EnumType getType() {
        return type;
    }

    public void setType(EnumType type) {
        this.type = type;
    }

    public EnumMoreGroup getGroup() {
        return group;
    }

    public void setGroup(EnumMoreGroup group) {
        this.group = group;
    }
}
