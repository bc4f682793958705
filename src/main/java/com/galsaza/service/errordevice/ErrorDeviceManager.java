package com.galsaza.service.errordevice;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.DeviceListObservable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The speakers that were found but could not be reached; the list shows them, the repair starts from them. */
public class ErrorDeviceManager {
    private static final ErrorDeviceManager instance = new ErrorDeviceManager();
    private final Map<String, DeviceItem> devices = new LinkedHashMap<>();

    public static ErrorDeviceManager getInstance() {
        return instance;
    }

    public void add(String uuid, DeviceItem item) {
        synchronized (this) {
            devices.put(uuid, item);
        }
        DeviceListObservable.getInstance().notifyDeviceAdded();
    }

    public synchronized List<DeviceItem> getDevices() {
        return new ArrayList<>(devices.values());
    }
}
