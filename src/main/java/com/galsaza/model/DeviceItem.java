package com.galsaza.model;

import org.json.JSONObject;

/** A speaker as the app knows it. */
public class DeviceItem {
    public String IP;
    public String uuid;
    public String Name;
    public String ssidName;
    public String groupName;
    public String project;
    /** the uuid and name of the group master ("Router"), when the speaker is in a group */
    public String Router;
    public String RouterAlias;
    public String pendSlave;
    /** "mask" or "unmask" */
    public String pendMask;
    public String slaveListJson;
    public boolean bSSDPOnline;
    public boolean usbMode;
    public boolean tfMode;
    public DeviceProperty devStatus = new DeviceProperty();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
    public DeviceStreamServices servicesCapability;

    /** one member of a group's slave list: {"name","uuid","ip","mask"} */
    public static DeviceItem withJsonConvert(JSONObject json) {
        DeviceItem item = new DeviceItem();
        item.Name = json.optString("name");
        item.uuid = json.optString("uuid");
        item.IP = json.optString("ip");
        item.pendMask = json.optInt("mask") == 1 ? "mask" : "unmask";
        return item;
    }

    public void setServicesCapability(DeviceStreamServices services) {
        servicesCapability = services;
    }
}
