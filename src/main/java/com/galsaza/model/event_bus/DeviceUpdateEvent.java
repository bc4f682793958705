package com.galsaza.model.event_bus;

import com.galsaza.view.pagesmsccontent.devicerepair.DeviceRepairEvent;

/**
 * Posted on the EventBus when a speaker is registered or its status is fetched again; as a
 * DeviceRepairEvent it also tells a repair under way that its speaker is back.
 */
public class DeviceUpdateEvent extends DeviceRepairEvent {
    public final String uuid;

    public DeviceUpdateEvent(String uuid) {
        this.uuid = uuid;
        setUuid(uuid);
    }
}
