package com.mediasource.core;

import android.content.Context;
import android.content.res.Resources;

import com.musicservice.core.HostCallback;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmdpkit.observer.LPNotification;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import config.AppConfig;

/**
 * What the Tidal pages read from the app that hosts them: its context and resources, the host
 * callback (speaker, quality, navigation, sign-out) and the speaker's current play state, which the
 * host reports through notifyMediaInfo.
 */
public class AppGlobals {
    public static Context      context;
    public static Resources    resources;
    public static HostCallback callback;

    public static boolean isLiteMode;
    public static boolean isListMode;
    public static boolean hidePlayControls;
    public static boolean hidePreset = AppConfig.hidePreset;

    /** source, state ("PLAYING", "TRANSITIONING", ...) and track id of what the speaker plays */
    public static String currentSource;
    public static String playState;
    public static String playingTrackId;

    private static final List<LPDeviceMediaInfoObservable> observers = new CopyOnWriteArrayList<>();

    public static String getString(int id) {
        return resources.getString(id);
    }

    public static void addObserver(LPDeviceMediaInfoObservable observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void removeObserver(LPDeviceMediaInfoObservable observer) {
        observers.remove(observer);
    }

    public static void notifyMediaInfo(LPNotification notification) {
        for (LPDeviceMediaInfoObservable observer : observers) {
            observer.updateMediaInfo(notification);
        }
    }
}
