package com.galsaza.model;

/** A speaker as the app knows it. */
public class DeviceItem {
    public String IP;
    public String uuid;
    public String Name;
}
