package com.galsaza.model;

/** An input source inside the boxed side menu's source container. */
public class MenuSlidePLMItem {
    public String title;
    public String type;

    public MenuSlidePLMItem(String title, String type) {
        this.title = title;
        this.type = type;
    }
}
