/*
 * Holds the signed-in Tidal user's reply: user and session ids, country code, subscription, and a
 * nested User with the username. Fields are only read through getters; nothing here sets them.
 */
package com.zentalia.lpmstidal.bean;

/** The signed-in Tidal user: ids of the sign-in, the subscription and the user's profile. */
public class TidalUserInfo {
    private String userId;
    private String sessionId;
    private String countryCode;
    private String subscription;
    private User   user;

    public static class User {
        private String username;

        public String getUsername() {
            return username;
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getSubscription() {
        return subscription;
    }

    public User getUser() {
        return user;
    }
}
