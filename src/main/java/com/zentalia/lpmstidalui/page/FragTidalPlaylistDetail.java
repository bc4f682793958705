/*
 * Lists the tracks of one Tidal playlist, identified by playItem's track id, in a single-column
 * list under a TidalDetailHeadView. requestData loads 50 tracks at a time, either replacing the
 * cached musicList or appending to it when isLoadMore is set. It then refreshes the list and the
 * header's play state, and updateMediaInfo refreshes that state again when device media info
 * changes. setCallback has to come before initView, because the header takes the callback's value
 * when it is built.
 */
package com.zentalia.lpmstidalui.page;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mediasource.common.json.JsonUtil;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.mediasource.tidal.callback.RequestCallback;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.galsaza.VitOSLite.R;
import com.media.tidalui.listener.TrackActionListener;
import com.mediasource.tidalui.option.MoreOptionConfig;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.view.TidalDetailHeadView;

public class FragTidalPlaylistDetail extends FragTidalSearchBase {

    /**
     * 歌单信息的头部
     */
    private TidalDetailHeadView headView;
    private TrackActionListener callback;

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(AppGlobals.context);
    }

    @Override
    public void requestData() {
        super.requestData();
        TidalSession.getInstance().requestUrl(buildUrl(isLoadMore), new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList playlist = JsonUtil.fromJson(result, TidalPlayList.class);
                if (playlist != null) {
                    // Always built with the "intact" layout; buildUrl is called again and gives
                    // the same offset because the cache has not changed yet.
                    LPPlayMusicList pageList = playlist.getLPPlayMusicList(playItem, "intact", buildUrl(isLoadMore));
                    // 缓存列表
                    if (isLoadMore) {
                        if (musicList != null && musicList.getList() != null) {
                            if (pageList.getList() != null) {
                                musicList.getList().addAll(pageList.getList());
                            }
                            isLoadMore = false;
                        }
                    } else {
                        musicList = pageList;
                    }
                    updateList();
                    if (headView != null) {
                        headView.updatePlayState(musicList);
                    }
                } else {
                    onError(new Exception(buildUrl(isLoadMore) + "\nerror = " + result));
                }
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
                updateList();
            }
        });
    }

    @Override
    public MoreOptionConfig getOptionConfig() {
        MoreOptionConfig tidalPageData = new MoreOptionConfig();
        // Add-to-favorites, go-to-album and go-to-artist are set to 0 for rows here; other options
        // keep the MoreOptionConfig defaults.
        tidalPageData.addToFavorites = 0;
        tidalPageData.goToAlbum = 0;
        tidalPageData.goToArtist = 0;
        return tidalPageData;
    }

    private String buildUrl(boolean isPaging) {
        int offset = 0;
        if (isPaging && musicList != null && musicList.getList() != null) {
            offset = musicList.getList().size();
        }
        // With no playItem the playlist id is empty.
        return TidalUrlBuilder.getPlaylistTracksUrl(playItem != null ? playItem.getTrackId() : "", offset, 50);
    }


    @Override
    protected String getOrderKey() {
        return "tidal_playlist_tracks_order";
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initView() {
        super.initView();
        headView = new TidalDetailHeadView(currentFragment, playItem, callback);
        // The search box from the base layout is hidden on this page.
        rootView.findViewById(R.id.tidal_search_container).setVisibility(View.GONE);
        adapter.addHeaderView(headView);
    }

    @Override
    public void updateMediaInfo(LPNotification mediaInfo) {
        super.updateMediaInfo(mediaInfo);
        if (headView != null) {
            headView.updatePlayState(musicList);
        }
    }

    public void setCallback(TrackActionListener callback) {
        this.callback = callback;
    }
}
