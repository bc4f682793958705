package com.galsaza.model;

/** One speaker in the IP cache: its IP and the ids that tell it is the same speaker. */
public class IPCacheItem {
    public String ip;
    public String uuid;
    public String upnpUuid;
    public String security;
    public String udnInfo;
    public String serviceName;

    public IPCacheItem(String ip, String uuid, String upnpUuid, String security, String udnInfo) {
        this.ip = ip;
        this.uuid = uuid;
        this.upnpUuid = upnpUuid;
        this.security = security;
        this.udnInfo = udnInfo;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
