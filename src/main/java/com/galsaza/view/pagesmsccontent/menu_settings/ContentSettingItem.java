package com.galsaza.view.pagesmsccontent.menu_settings;

/** One row of the settings list. */
public class ContentSettingItem {
    public String title;
    public String sub_desc;
    /** drawable name of the arrow shown when bvisibleMore */
    public String icon_more_name;
    public boolean bvisibleMore;
    public SETTING_ITEM_TYPE item_type;
}
