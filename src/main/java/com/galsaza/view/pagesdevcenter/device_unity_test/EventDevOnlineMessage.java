package com.galsaza.view.pagesdevcenter.device_unity_test;

/** Posted on the EventBus in the on/offline unit test when a speaker went away. */
public class EventDevOnlineMessage {
    public String devIP;
    public int status;
    public String uuid;

    public void setDevIP(String ip) {
        devIP = ip;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
