package com.galsaza.view.pagesdevcenter.device_unity_test;

/** Posted on the EventBus in the reboot unit test when a speaker went away. */
public class EventRebootMessage {
    public final String ip;
    public final int status;
    public String upnp_uuid;

    public EventRebootMessage(String ip, int status) {
        this.ip = ip;
        this.status = status;
    }

    public void setUpnp_uuid(String uuid) {
        upnp_uuid = uuid;
    }
}
