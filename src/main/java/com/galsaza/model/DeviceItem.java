package com.galsaza.model;

/** A speaker as the app knows it. */
public class DeviceItem {
    public String IP;
    public String uuid;
    public String Name;
    public DeviceProperty devStatus = new DeviceProperty();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
}
