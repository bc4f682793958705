/*
 * Names the twelve kinds of settings row; ContentSettingItem.item_type holds one per row.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

/** What a settings row opens. */
public enum SETTING_ITEM_TYPE {
    VER_TYPE, FEEDBACK_TYPE, FAQ_TYPE, CAN_NOT_CONTORL_TYPE, PRIVACY_POLIVY, USER_AGREEMENT,
    VIFA_INSTRUCTIONS, VIFA_OFFICIAL_WEBSITE, User_Manual, RATE, RELEASE_NOTES, Shop
}
