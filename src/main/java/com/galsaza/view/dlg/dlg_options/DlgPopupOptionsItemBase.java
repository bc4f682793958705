package com.galsaza.view.dlg.dlg_options;

/** One row of the settings list: its type (what it sets or opens), text, icon and look. */
public class DlgPopupOptionsItemBase {
    public String type;
    public String name;
    /** 1 normal, 2 dimmed */
    public int status = 1;
    /** a drawable's name */
    public String icon;
    /** the row opens a page: an arrow shows */
    public boolean bMoreIcon;
}
