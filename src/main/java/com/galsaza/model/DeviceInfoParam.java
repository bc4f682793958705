package com.galsaza.model;

/** Where a request goes: the speaker's IP and its security mode. */
public class DeviceInfoParam {
    public String IP;
    public String security;
}
