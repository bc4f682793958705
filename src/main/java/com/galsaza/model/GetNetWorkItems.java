package com.galsaza.model;

/** A master's answer to the network-info request: the secure mode and password of the Wi-Fi it offers its group. */
public class GetNetWorkItems {
    public String secureMode;
    public String pwd;
}
