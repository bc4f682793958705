package com.galsaza.model.qobuz;

/** The signed-in Qobuz user: the account the service answered, and the name and password it was signed in with. */
public class QobuzGetUserInfoItem {
    /** the uuid of the speaker the account was signed in on */
    public String guid;
    public String username;
    public String password;
    public String userId;
    public String displayName;
    public String authToken;
}
