package org.teleal.cling.support.playqueue.callback.browsequeue.total;

import java.io.Serializable;

/**
 * Stand-in for the UPnP library's play-queue extension (not served by any registry): the source of a
 * play queue (its name, service, where its tracks are found), with the fields the app sets.
 */
public class SourceItemBase implements Serializable {
    public String Name;
    public String Source;
    public String SearchUrl;
    public String userID;
    public String Quality;
    public boolean isRadio;
    public int isLogin;
    /** where the queue was left (the track from 1, the page of the source) and its tracks */
    public String LastPlayIndex;
    public int CurrentPage;
    public int TotalPages;
    public String albumInfos;
    public String TrackNumber;
}
