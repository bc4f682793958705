package com.galsaza.model.tidal;

/** The signed-in Tidal user as the older Tidal pages read it; msg is the sign-in's message. */
public class TiDalGetUserInfoItem {
    public String userId;
    public String sessionId;
    public String username;
    public String msg;
}
