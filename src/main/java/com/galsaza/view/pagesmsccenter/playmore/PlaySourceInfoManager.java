package com.galsaza.view.pagesmsccenter.playmore;

import com.galsaza.model.playviewmore.PlaySourceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What each speaker's play queue was made from, by uuid, as its player last told (PlaybackController). */
public class PlaySourceInfoManager {
    private static final PlaySourceInfoManager instance = new PlaySourceInfoManager();
    private final Map<String, PlaySourceInfo> infos = new ConcurrentHashMap<>();

    public static PlaySourceInfoManager getInstance() {
        return instance;
    }

    /** null when the speaker plays no queue */
    public PlaySourceInfo getSourceInfo(String uuid) {
        return uuid == null ? null : infos.get(uuid);
    }

    /** null forgets it */
    public void setSourceInfo(String uuid, PlaySourceInfo info) {
        if (info == null) infos.remove(uuid);
        else infos.put(uuid, info);
    }
}
