package com.zentalia.lpmdpkit.observer;

/** One change of the speaker's media state. */
public class LPNotification {
    private final LPNotificationType type;

    public LPNotification(LPNotificationType type) {
        this.type = type;
    }

    public LPNotificationType getType() {
        return type;
    }
}
