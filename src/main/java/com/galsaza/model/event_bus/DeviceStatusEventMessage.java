package com.galsaza.model.event_bus;

/** Posted on the EventBus when a speaker's state changes (event_dev_status 1: it went offline). */
public class DeviceStatusEventMessage {
    private String uuid;
    private int event_dev_status;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setEvent_dev_status(int status) {
        event_dev_status = status;
    }
}
