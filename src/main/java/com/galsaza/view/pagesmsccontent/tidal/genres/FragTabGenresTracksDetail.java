package com.galsaza.view.pagesmsccontent.tidal.genres;

import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;

/** The page of another Tidal album (one of an artist's other albums), with its artist's other albums. */
public class FragTabGenresTracksDetail extends FragTabMyMusicTracksDetail {

    public void setAlbum(TiDalTracksBaseItem item, String listType) {
        initData(item, listType, false, true);
    }
}
