/*
 * Shows one "my music" section of the user's Tidal library as a paged list: playlists, albums,
 * artists or tracks, picked by the item's my-music type (1, 2, 3 or 5). requestData fetches a page
 * from the URL that buildUrl builds and parses it into a TidalPlayList. It keeps that page's
 * header, then either replaces musicList or appends to it when isLoadMore is set, and finally
 * calls updateList. The same type decides which header view initView adds, the sort key, the grid
 * or linear layout and which more-options are set to 0. For playlists a create-playlist dialog is
 * offered; in add-to-playlist mode, as opened by openPlaylistPage, a newly created playlist
 * receives the pending tracks.
 */
package com.zentalia.lpmstidalui.page;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mediasource.common.json.JsonUtil;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.mediasource.tidal.callback.RequestCallback;
import com.mediasource.tidal.util.TidalDataBaseManager;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.galsaza.VitOSLite.R;
import com.mediasource.tidalui.option.MoreOptionConfig;
import com.mediasource.tidalui.option.TimeFormatUtil;
import com.mediasource.widget.UiUtil;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.view.TidalCreatePlaylistView;
import com.zentalia.lpmstidalui.view.TidalMyMusicTracksHeadView;
import com.zentalia.view.InputDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Uses state it does not declare (playItem, adapter, musicList, isLoadMore, isAddToPlaylist,
 * tracksToAdd, currentFragment, uiHandler, deviceHolder), so the base class owns their lifecycle.
 */
public class FragTidalMyMusic extends FragTidalSearchBase implements LPDeviceMediaInfoObservable {

    private View playButton;
    private View presetButton;
    /**
     * Header of the most recently parsed page; it stays null until the first successful
     * requestData, and until then the play and preset buttons do nothing.
     */
    private TidalHeader header;
    /**
     * my mulsic 的头部
     */
    private TidalMyMusicTracksHeadView tracksHeadView;
    /**
     * 新建歌单的头部
     */
    private TidalCreatePlaylistView createPlaylistView;

    //歌单创建
    private ImageView createPlaylistIcon;

    /**
     * Kept as a field so the listener callbacks can dismiss it; each call of
     * showCreatePlaylistDialog replaces it.
     */
    InputDialog nameDialog = null;

    /**
     * Asks for a name and creates a Tidal playlist with it; auto-dismiss is off, so each button
     * dismisses the dialog itself.
     */
    private void showCreatePlaylistDialog() {
        nameDialog = new InputDialog(getActivity(),
                R.style.CustomDialog,
                AppGlobals.getString(R.string.new_tidal_Give_your_playlist_a_name),
                AppGlobals.getString(R.string.new_tidal_Confirm),
                AppGlobals.getString(R.string.new_tidal_Cancel));
        nameDialog.setAutoDismiss(false);
        nameDialog.setOnInputListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm(String name) {
                // The dialog is dismissed before the check, so confirming an empty name just
                // closes it without any request.
                nameDialog.dismiss();
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                // Loading dialog with a 10-second timeout; the error path and the reload path hide
                // it again, while the add-to-playlist success path does not hide it here.
                UiUtil.showLoadingDialog(getActivity(), true, 10 * 1000, AppGlobals.getString(R.string.new_tidal_Please_wait));
                TidalSession.getInstance().createPlaylist(name, new RequestCallback() {
                    @Override
                    public void onSuccess(String result, String etag) {
                        Log.e("FragTidalMyMusic", "Create Playlists success = " + result);
                        // In add-to-playlist mode the response's "uuid" identifies the new
                        // playlist and the pending tracksToAdd go to it; if the response cannot be
                        // parsed, the loading dialog is hidden and this page is popped.
                        if (isAddToPlaylist) {
                            try {
                                JSONObject object = new JSONObject(result);
                                TimeFormatUtil.addToPlaylist(currentFragment, object.getString("uuid"), tracksToAdd, isRootPage());
                            } catch (Exception e) {
                                e.printStackTrace();
                                UiUtil.showLoadingDialog(getActivity(), false, 10 * 1000, "Please wait");
                                FragmentHelper.popBack(currentFragment);
                            }
                        } else {
                            // Otherwise the dialog is hidden and the list is requested again after
                            // 500 ms.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showLoadingDialog(getActivity(), false, 10 * 1000, "Please wait");
                                    requestData();
                                }
                            }, 500);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        ex.printStackTrace();
                        UiUtil.showLoadingDialog(getActivity(), false, 10 * 1000, "Please wait");
                    }
                });
            }

            @Override
            public void onCancel() {
                nameDialog.dismiss();
            }
        });
        nameDialog.setOnTextChangeListener(new InputDialog.OnTextChangeListener() {
            @Override
            public void onTextChanged(CharSequence mInputContent, Button mConfirm) {

            }
        });
        nameDialog.show();
    }

    @Override
    protected void initView() {
        super.initView();
        tracksHeadView = new TidalMyMusicTracksHeadView(getActivity());
        createPlaylistView = new TidalCreatePlaylistView(getContext());
        playButton = tracksHeadView.findViewById(R.id.tracks_header_play);
        presetButton = tracksHeadView.findViewById(R.id.tracks_header_preset);
        createPlaylistIcon = createPlaylistView.findViewById(R.id.tidal_create_new_playlist_icon);
        DisplayMetrics screenDm = AppGlobals.resources.getDisplayMetrics();
        // A 4:3 box based on screen width, e.g. 1080 px gives 270 wide and 1080 / 16 = 67 (integer
        // division) times 3 = 201 tall.
        createPlaylistIcon.setLayoutParams(new LinearLayout.LayoutParams(screenDm.widthPixels / 4, screenDm.widthPixels / 16 * 3));
        if (playItem != null) {
            if (playItem.getMyMusicType() == 1) {
                adapter.addHeaderView(createPlaylistView);
            } else if (playItem.getMyMusicType() == 5 && !AppGlobals.isLiteMode) {
                adapter.addHeaderView(tracksHeadView);
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two-column grid for either gallery layout, compared ignoring case; any other layout, or
        // no playItem, gets a single-column list.
        if (playItem != null && ("Artists_Gallery".equalsIgnoreCase(playItem.getLayoutType()) || "Gallery".equalsIgnoreCase(playItem.getLayoutType())))
            return new GridLayoutManager(getContext(), 2);
        return new LinearLayoutManager(getContext());

    }

    /**
     * 根据类型返回排序 key
     */
    @Override
    public String getOrderKey() {
        // Falls back to the playlist key when there is no item or the type is not listed.
        String order = "tidal_my_music_playlist_order";
        if (playItem != null) {
            if (playItem.getMyMusicType() == 1) {
                order = "tidal_my_music_playlist_order";
            } else if (playItem.getMyMusicType() == 3) {
                order = "tidal_my_music_artists_order";
            } else if (playItem.getMyMusicType() == 2) {
                order = "tidal_my_music_albums_order";
            } else if (playItem.getMyMusicType() == 5) {
                order = "tidal_my_music_tracks_order";
            }
        }
        return order;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Sends the whole section to the current device: index 1, the session account, and a
        // one-item list holding playItem itself rather than the loaded rows.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.callback != null && header != null) {
                    LPPlayMusicList list = new LPPlayMusicList();
                    list.setIndex(1);
                    list.setAccount(TidalSession.getInstance().getAccount());
                    // header is the one taken from the most recently loaded page (without one,
                    // the tap does nothing). The clone carries the unpaged URL and current
                    // quality for the device.
                    LPPlayHeader playHeader = header.clone();
                    playHeader.setSearchUrl(buildUrl(false));//不带上分页
                    playHeader.setQuality(String.valueOf(TidalSession.getInstance().getQuality()));
                    list.setHeader(playHeader);
                    List<LPPlayItem> trackList = new ArrayList<>();
                    trackList.add(playItem);
                    list.setList(trackList);
                    AppGlobals.callback.playMusicList(currentFragment.getActivity(), list, deviceHolder.getDevice());
                }
            }
        });
        // Like play, but the list carries no items and goes to presetMusic for this fragment
        // instead of being played.
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.callback != null && header != null) {
                    LPPlayMusicList list = new LPPlayMusicList();
                    list.setIndex(1);
                    list.setAccount(TidalSession.getInstance().getAccount());
                    LPPlayHeader playHeader = header.clone();
                    playHeader.setSearchUrl(buildUrl(false));//不带上分页
                    playHeader.setQuality(String.valueOf(TidalSession.getInstance().getQuality()));
                    list.setHeader(playHeader);
                    AppGlobals.callback.presetMusic(currentFragment, list);
                }
            }
        });
        createPlaylistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatePlaylistDialog();
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // Requests the next page when isLoadMore is set, else the first page.
        TidalSession.getInstance().requestUrl(buildUrl(isLoadMore), new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList playList = JsonUtil.fromJson(result, TidalPlayList.class);
                if (playList != null) {
                    // buildUrl is called again here; the cache has not changed yet, so its offset
                    // and URL match the request.
                    LPPlayMusicList pageList = playList.getLPPlayMusicList(playItem, currentLayoutType(), buildUrl(isLoadMore));
                    if (pageList.getHeader() instanceof TidalHeader) {
                        header = (TidalHeader) pageList.getHeader();
                        header.setAddToPlaylists(isAddToPlaylist);
                    }
                    // 缓存列表
                    if (isLoadMore) {
                        // A load-more page is appended to the cached list, e.g. 50 cached plus a
                        // page of 50 makes the next offset 100. isLoadMore is cleared only when a
                        // cached list existed.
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
                } else {
                    // A body that does not parse goes through onError, which still calls
                    // updateList so the list is redrawn.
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

    private String currentLayoutType() {
        // Falls back to "intact", the layout openPlaylistPage sets.
        return playItem != null ? playItem.getLayoutType() : "intact";
    }

    @Override
    public MoreOptionConfig getOptionConfig() {
        // Each type sets different fields to 0: add-to-playlist for playlists, go-to-artist and
        // share for albums, go-to-album and go-to-artist for tracks. Artists and unlisted types
        // keep the defaults.
        MoreOptionConfig tidalPageData = new MoreOptionConfig();
        if (playItem != null) {
            if (playItem.getMyMusicType() == 1) {
                tidalPageData.addToPlaylist = 0;
            } else if (playItem.getMyMusicType() == 2) {
                tidalPageData.goToArtist = 0;
                tidalPageData.share = 0;
            } else if (playItem.getMyMusicType() == 5) {
                tidalPageData.goToAlbum = 0;
                tidalPageData.goToArtist = 0;
            }
        }
        return tidalPageData;
    }

    /**
     * Page size is 50; when paging, the offset is the number of rows already cached, otherwise 0.
     * Playlists choose between created and favorite playlists: add-to-playlist mode forces created
     * (1), otherwise the stored filter decides. Other types page the item's base URL, sorted by
     * the stored order for that type.
     */
    private String buildUrl(boolean isPaging) {
        String path = "";
        int offset = 0;
        if (isPaging && musicList != null && musicList.getList() != null) {
            offset = musicList.getList().size();
        }
        if (playItem != null) {
            String order = "";
            if (playItem.getMyMusicType() == 1) {
                int filter = isAddToPlaylist ? 1 : TidalDataBaseManager.getInt("tidal_my_music_playlist_filter");
                if (filter == 1) {
                    return TidalUrlBuilder.getCreatedPlaylistsUrl(offset, 50);
                }
                if (filter == 0) {
                    return TidalUrlBuilder.getFavoritePlaylistsUrl(offset, 50);
                }
            } else if (playItem.getMyMusicType() == 2) {
                order = "tidal_my_music_albums_order";
            } else if (playItem.getMyMusicType() == 3) {
                order = "tidal_my_music_artists_order";
            } else if (playItem.getMyMusicType() == 5) {
                order = "tidal_my_music_tracks_order";
            }
            // A playlist filter other than 0 or 1 also reaches this line, with an empty order key.
            path = TidalUrlBuilder.getPagedUrl(playItem.getBaseUrl(),
                    TidalDataBaseManager.getString(order),
                    offset, 50);
        }
        // Empty when playItem is null.
        return path;
    }

    /**
     * Opens the playlist section in add-to-playlist mode from another page. It builds a synthetic
     * type-1 item titled with the My Playlist string and the intact layout, passes on time, and
     * sets the fragment as self's content before adding self to container. Because add-to-playlist
     * mode is set, buildUrl always lists created playlists here.
     */
    public static void openPlaylistPage(String time, RootFragment self, FragmentActivity activity, int container) {
        FragTidalMyMusic fragmentPlaylists = new FragTidalMyMusic();
        TidalPlayItem playItem = new TidalPlayItem();
        playItem.setMyMusicType(1);
        playItem.setTrackName(AppGlobals.getString(R.string.new_tidal_My_Playlist));
        playItem.setLayoutType("intact");
        fragmentPlaylists.setPlayItem(playItem);
        fragmentPlaylists.setTime(time);
        fragmentPlaylists.setAddToPlaylist(true);

        self.setContentFragment(fragmentPlaylists);
        FragmentHelper.addFragment( activity, self, container,false);
    }

}
