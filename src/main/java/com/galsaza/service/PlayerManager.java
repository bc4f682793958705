/*
 * A concurrent singleton map from speaker uuid to its controller; put replaces any earlier one for
 * the uuid.
 */
package com.galsaza.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One PlaybackController per speaker, by UPnP uuid. */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private final Map<String, PlaybackController> players = new ConcurrentHashMap<>();

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Null when no controller was put for the uuid, or it was removed.
     */
    public PlaybackController get(String uuid) {
        return players.get(uuid);
    }

    public void put(String uuid, PlaybackController controller) {
        players.put(uuid, controller);
    }

    public void remove(String uuid) {
        players.remove(uuid);
    }
}
