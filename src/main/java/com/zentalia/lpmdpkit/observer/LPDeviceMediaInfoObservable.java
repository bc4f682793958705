package com.zentalia.lpmdpkit.observer;

/** A page that hears the speaker's media changes (registered by BaseFragment while it is resumed). */
public interface LPDeviceMediaInfoObservable {
    void updateMediaInfo(LPNotification notification);
}
