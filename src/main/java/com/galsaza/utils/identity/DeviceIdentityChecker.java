package com.galsaza.utils.identity;

/** Tells whether two uuids name the same speaker. */
public class DeviceIdentityChecker {
    private static final DeviceIdentityChecker instance = new DeviceIdentityChecker();

    public static DeviceIdentityChecker getInstance() {
        return instance;
    }

    public boolean isSameDevice(String uuid, String other) {
        return uuid != null && uuid.equals(other);
    }
}
