package com.galsaza.model;

import java.util.List;

/** One entry of the side menu: icon, title and the type key its click handler reads. */
public class MenuSlideItem {
    public int iconRes;
    public String title;
    public String type;
    public EnumSlideGroup slideGroup = EnumSlideGroup.TYPE_CONTENT_GROUP;
    public List<MenuSlidePLMItem> devicesources;
    public int counts;

    public MenuSlideItem() {
    }

    public MenuSlideItem(String title) {
        this.title = title;
    }

    public MenuSlideItem(int iconRes, String title, String type) {
        this.iconRes = iconRes;
        this.title = title;
        this.type = type;
    }

    public void setSlideGroup(EnumSlideGroup slideGroup) {
        this.slideGroup = slideGroup;
    }

    public void setDevicesources(List<MenuSlidePLMItem> devicesources) {
        this.devicesources = devicesources;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    /** how the entry is drawn: a separator, an input source, a box edge or title, a plain entry... */
    public enum EnumSlideGroup {
        TYPE_SEPERATOR_GROUP, TYPE_PLM_SWITCHMODE_GROUP, TYPE_CONTENT_GROUP, TYPE_BOX_TOP, TYPE_BOX_TOP_TITLE,
        TYPE_BOX_MANAGE_TOP_TITLE, TYPE_BOX_BOTTOM, TYPE_BOTTOM_SPILT, TYPE_PLM_CONTAINER, TYPE_SEARCH_ITEM
    }
}
