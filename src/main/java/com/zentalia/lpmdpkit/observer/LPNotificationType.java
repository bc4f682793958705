/*
 * Three kinds of speaker media change that an LPNotification carries.
 */
package com.zentalia.lpmdpkit.observer;

public enum LPNotificationType {
    CURRENT_QUEUE_CHANGED, TRACK_SOURCE_CHANGED, META_DATA_CHANGED
}
