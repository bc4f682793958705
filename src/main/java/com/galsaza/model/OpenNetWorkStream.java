package com.galsaza.model;

/** A network stream the user opened: its title (the last part of the URL) and URL. */
public class OpenNetWorkStream {
    public String title;
    public String url;
}
