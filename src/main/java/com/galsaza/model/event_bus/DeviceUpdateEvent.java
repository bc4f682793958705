package com.galsaza.model.event_bus;

/** Posted on the EventBus when a speaker is registered or its status is fetched again. */
public class DeviceUpdateEvent {
    public final String uuid;

    public DeviceUpdateEvent(String uuid) {
        this.uuid = uuid;
    }
}
