package com.galsaza.model;

/** The streaming services a speaker supports (its StreamCapability JSON). */
public class DeviceStreamServices {
    private String version;

    public String getVersion() {
        return version;
    }
}
