package com.galsaza.model.rightfrag_obervable;

import java.util.Observable;

/** Tells the speaker list (the right-hand fragment) that speakers came or went; observers run on the caller's thread. */
public class DeviceListObservable extends Observable {
    private static final DeviceListObservable instance = new DeviceListObservable();

    public static DeviceListObservable getInstance() {
        return instance;
    }

    public void notifyDeviceAdded() {
        setChanged();
        notifyObservers("added");
    }

    public void notifyDeviceRemoved() {
        setChanged();
        notifyObservers("removed");
    }
}
