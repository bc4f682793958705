package com.galsaza.model.tidal;

import com.galsaza.model.AlbumInfo;

/** A track, album or artist of the Tidal service as the older Tidal pages list it. */
public class TiDalTracksBaseItem extends AlbumInfo {

    /** the item as the track the speaker queues (it is one already) */
    public static AlbumInfo covert2AlbumInfo(TiDalTracksBaseItem item) {
        return item;
    }
}
