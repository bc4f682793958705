package com.zentalia.lpmstidal.bean;

import android.text.TextUtils;

import com.mediasource.tidal.TidalSession;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * One reply of the Tidal web API: a page of items (offset, items), an artist's bio (text) or a
 * page of rows, each row a titled list with the path of its full list.
 */
public class TidalPlayList {
    private int                 offset;
    private int                 totalNumberOfItems;
    private String              title;
    private String              path;
    private String              layoutType;
    private String              text;
    private List<ItemsBean>     items;
    private List<TidalPlayList> rows;

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public List<TidalPlayList> getRows() {
        return rows;
    }

    /**
     * The reply as one list under a TidalHeader whose father item is the item it was asked for.
     * Items are numbered from the reply's offset (position from 1, realPos from 0) and carry the
     * list's URL without paging, which is what the speaker is given.
     */
    public LPPlayMusicList getLPPlayMusicList(TidalPlayItem fatherItem, String layoutType, String url) {
        String listUrl = unpaged(url);
        TidalHeader header = new TidalHeader();
        header.setFatherPlayItem(fatherItem);
        header.setLayoutType(layoutType);
        header.setPath(listUrl.startsWith(TidalUrlBuilder.API) ? listUrl.substring(TidalUrlBuilder.API.length()).split("\\?")[0] : path);
        header.setSearchUrl(listUrl);
        header.setSearchData(listUrl.contains("/search/"));
        header.setArtistBio(text);
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        if (fatherItem != null) {
            header.setHeadTitle(fatherItem.getTrackName());
            header.setHeadId(fatherItem.getTrackId());
            header.setHeadType(fatherItem.getItemType());
            header.setImageUrl(fatherItem.getTrackImage());
            // a category (type 0) names its section; an album or artist shows its own items
            if (fatherItem.getItemType() == 0) {
                header.setHeadLessTitle(fatherItem.getTrackName());
            }
        }
        if (title != null) {
            header.setHeadLessTitle(title);
        }
        List<LPPlayItem> list = new ArrayList<>();
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                list.add(items.get(i).getTidalPlayItem(offset + i + 1, offset + i, listUrl));
            }
        }
        LPPlayMusicList musicList = new LPPlayMusicList();
        musicList.setAccount(TidalSession.getInstance().getAccount());
        musicList.setHeader(header);
        musicList.setList(list);
        return musicList;
    }

    private static String unpaged(String url) {
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        StringBuilder kept = new StringBuilder();
        for (String param : url.substring(query + 1).split("&")) {
            if (!param.startsWith("offset=") && !param.startsWith("limit=")) {
                kept.append(kept.length() == 0 ? "?" : "&").append(param);
            }
        }
        return url.substring(0, query) + kept;
    }

    /** One item of a reply: a track, album, artist or playlist, or a favourite wrapping one. */
    public static class ItemsBean {
        private String    id;
        private String    uuid;
        private String    title;
        private String    name;
        private String    cover;
        private String    picture;
        private String    squareImage;
        private long      duration;
        private int       numberOfTracks;
        private Ref       artist;
        private Ref       album;
        private Ref       creator;
        private ItemsBean item;

        private static class Ref {
            private String id;
            private String name;
            private String title;
            private String cover;
        }

        /** a playlist has a uuid, a track an album, an artist a name but no title */
        public TidalPlayItem getTidalPlayItem(int position, int realPos, String url) {
            if (item != null) {
                return item.getTidalPlayItem(position, realPos, url);
            }
            int type = !TextUtils.isEmpty(uuid) ? 1 : album != null ? 5 : TextUtils.isEmpty(title) ? 3 : 2;
            TidalPlayItem playItem = new TidalPlayItem();
            playItem.setItemType(type);
            playItem.setTrackId(type == 1 ? uuid : id);
            playItem.setTrackName(type == 3 ? name : title);
            playItem.setTrackDuration(duration);
            playItem.setNumberOfTracks(numberOfTracks);
            if (artist != null) {
                playItem.setTrackArtist(artist.name);
                playItem.setArtistId(artist.id);
            }
            if (album != null) {
                playItem.setAlbumName(album.title);
                playItem.setAlbumId(album.id);
            }
            playItem.setTrackImage(image(type == 3 ? picture : type == 1 ? squareImage : type == 5 ? album.cover : cover));
            playItem.setUserPlaylist(type == 1 && creator != null && TextUtils.equals(creator.id, TidalSession.getInstance().getAccountId()));
            playItem.setPath(type == 1 ? "playlists/" + uuid + "/tracks" : type == 2 ? "albums/" + id + "/tracks"
                    : type == 3 ? "artists/" + id + "/toptracks" : "tracks/" + id);
            playItem.setTrackUrl(url);
            playItem.setPosition(position);
            playItem.setRealPos(realPos);
            return playItem;
        }

        private static String image(String imageId) {
            return TextUtils.isEmpty(imageId) ? null
                    : "https://resources.tidal.com/images/" + imageId.replace('-', '/') + "/320x320.jpg";
        }
    }
}
