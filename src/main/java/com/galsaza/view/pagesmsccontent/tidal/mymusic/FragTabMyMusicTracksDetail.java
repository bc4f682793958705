/*
 * Shows one Tidal album or playlist as a page: a cover header, favourite, preset and play buttons,
 * the track list and, for albums, the artist's other albums. open or showAlbum builds the page,
 * and initData records the item, its list type and how many loads must finish. onCreateView wires
 * the views. onActivityCreated then loads the cover, the tracks, the other albums when wanted, and
 * the user's library, which decides the heart state. The track and album loads share static
 * counters, so refreshViews fills the lists only once every expected load has reported. Favourite
 * changes and track deletion post MessageBus messages so other My Music views can reload.
 */
package com.galsaza.view.pagesmsccontent.tidal.mymusic;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinResourcesUtils;
import com.zentalia.lpmsrecyclerview.util.glide.BitmapLoadListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalSession;
import com.galsaza.action.tidal.TidalUrls;
import com.galsaza.adapter.tidal.AlbumsAdapter;
import com.galsaza.adapter.tidal.TracksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.model.tidal.obervable.MessageBus;
import com.galsaza.model.tidal.obervable.MessageItem;
import com.galsaza.model.tidal.obervable.MessageType;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.custom_view.ExpendGridView;
import com.galsaza.view.custom_view.ExpendListView;
import com.galsaza.view.pagesmsccontent.FragmentSwitcher;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabOtherAlbumsMoreInfo;
import com.zentalia.lpmstidalui.page.FragTidalSearch;

import com.galsaza.view.pagesmsccontent.imageutils.ImageViewUtils;
import com.galsaza.view.pagesmsccontent.imageutils.BitmapViewUtils;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * Also acts as an Observer: update, after the base class handles the message, refreshes the lists
 * when a menu hide message arrives.
 */
public class FragTabMyMusicTracksDetail extends FragTidalBase implements Observer {

    /* 返回按钮 */
    private Button backButton = null;
    /* 搜索按钮 */
    private Button moreButton = null;
    /* 页标题栏 */
    private TextView titleView = null;
    /* 标签栏 */
    private LinearLayout tabhostLayout = null;
    /* 内容头部 */
    private View contentHeader = null;
    /* 头部封面图 */
    private ImageView headerImage = null;
    /* 收藏按钮 */
    private Button heartButton = null;
    /* 预置歌曲按钮 */
    private Button presetButton = null;
    /* 播放按钮 */
    private Button playButton = null;
    /* 歌曲列表 */
    private ExpendListView tracksListView = null;
    /* 其他专辑GridView适配器 */
    private AlbumsAdapter albumsAdapter = null;
    /* 其他专辑图片GridView容器 */
    private LinearLayout albumsContainer = null;
    /* 其他专辑图片GridView组名称 */
    private TextView albumsGroupLabel = null;
    /* 其他专辑图片GridView更多按钮 */
    private TextView albumsMoreLabel = null;
    /* 其他专辑图片GridView */
    private ExpendGridView albumsGrid = null;

    /**
     * Holds the artist's albums without the selected one, as filled by loadArtistAlbumsCallback.
     * The More label hands this list on, and openTrackDetail indexes it by grid position.
     */
    private List<TiDalTracksBaseItem> otherAlbumList = null;
    /**
     * Holds the last list delivered by loadTracksCallback; it stays null until a track load
     * succeeds, and refreshViews treats null and empty alike.
     */
    private List<TiDalTracksBaseItem> trackList = null;
    /**
     * Created with the fragment and bound to that thread's looper; every callback below posts its
     * view work through it.
     */
    private Handler handler = new Handler();
    /**
     * Created in initView. Its data list is what playback, presets, the row menu and track
     * deletion all read, not trackList directly.
     */
    private TracksAdapter tracksAdapter = null;
    /* 选中的列表项 */
    private TiDalTracksBaseItem selectedItem = null;
    /* 歌曲所在的列表类型（视图） */
    private String listType = "";
    /* 资源，用于获取图片 */
    private Resources resources = null;
    /* 是否编辑模式 */
    private boolean isEditMode = false;
    /* 是否已经收藏 */
    private boolean isFavorite = false;
    /* 是否显示其他专辑列表 */
    private boolean showOtherAlbums = false;

    /**
     * Read in initView. loadUserLibrary dereferences it, so initView must run first, which the
     * order onCreateView then onActivityCreated gives.
     */
    private TiDalGetUserInfoItem userInfo = null;
    /**
     * Keeps the last list passed to containsItem; nothing else in this page reads it.
     */
    private List<TiDalTracksBaseItem> searchResults = null;

    /* 从歌单删除歌曲后的回调 */
    private TidalApi.StringCallback deleteCallback = new TidalApi.StringCallback() {

        @Override
        public void onError(final Throwable e) {
            if (handler == null)
                return;

            // Dialog, toast and view changes are posted to the handler so they run on its thread,
            // whatever thread the API answers on.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // This pattern recurs throughout: with the custom dialog the base class's
                    // hideProgressDialog closes it; otherwise showProgressDialog with false closes
                    // the application-wide one.
                    if (AppConfig.useCustomDialog)
                        hideProgressDialog();
                    else
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true, SkinResourcesUtils.getString("tidal_Delete_fail"));
                }
            });
        }

        @Override
        public void onSuccess(final String value) {
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (AppConfig.useCustomDialog)
                        hideProgressDialog();
                    else
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true, SkinResourcesUtils.getString("tidal_Delete_success"));

                    if (tracksAdapter == null)
                        return;

                    // The adapter's own data list is edited, so the row disappears at once without
                    // reloading the playlist.
                    List<TiDalTracksBaseItem> listItems = tracksAdapter.getData();

                    if (listItems == null) {
                        showEmptyView(true);
                        return;
                    }

                    // menuTrack.position must still be the index of the row whose menu started the
                    // deletion; a shift in the list between menu and reply would remove a
                    // different row.
                    listItems.remove(menuTrack.position);
                    tracksAdapter.notifyDataSetChanged();
                    // Tells MessageBus listeners that a playlist changed, since its track count is
                    // now one lower.
                    MessageItem msgItem = new MessageItem(MessageType.Type_My_Music_Playlists);
                    MessageBus.getInstance().post(msgItem);
                    refreshViews();
                }
            });
        }
    };

    /**
     * First step of deleting a track from a playlist: deleteFromPlaylist asks for the playlist's
     * ETag, and the value delivered here is that tag.
     */
    TidalApi.StringCallback removeTrackCallback = new TidalApi.StringCallback() {

        @Override
        public void onError(Throwable e) {
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (AppConfig.useCustomDialog)
                        hideProgressDialog();
                    else
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true, SkinResourcesUtils.getString("tidal_Delete_fail"));
                }
            });
        }

        @Override
        public void onSuccess(String value) {
            // The session id is passed as the tempETag argument and the fetched playlist tag as
            // value; deleteCallback then updates the list and closes the dialog.
            TiDalGetUserInfoItem userInfoItem = TidalSession.getInstance().getUserInfo(accountKey);
            String tempETag = userInfoItem.sessionId;
            TidalApi.deletePlaylistTrack(((TiDalPlaylistsTracksItem) selectedItem).uuid, menuTrack.position, tempETag, value, deleteCallback);
        }
    };

    /**
     * Buttons are told apart by identity against the fields set in initView, so each view must be
     * assigned before bindListeners attaches this listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v == backButton) {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();

                FragmentSwitcher.goBack(getActivity());
            } else if (v == moreButton) {
                // The search page is added and this page only hidden, so going back shows this
                // page with its loaded lists intact.
                FragTidalSearch fr = new FragTidalSearch();
                FragmentSwitcher.showFragment(getActivity(), R.id.vfrag, fr, true);
                FragmentSwitcher.hide(getActivity(), FragTabMyMusicTracksDetail.this);
            } else if (v == heartButton) {

                // isFavorite comes from loadUserLibrary and is flipped by the two favourite
                // callbacks, so a tap before the library answers is treated as not favourite.
                if (isFavorite)
                    removeFromFavorites();
                else
                    addToFavorites();
            } else if (v == presetButton) {
                addToPresets();
            } else if (v == playButton) {
                togglePlayback();
            } else if (v == albumsMoreLabel) {
                // The More page gets the full other-albums list together with this page's list
                // type.
                FragTabOtherAlbumsMoreInfo frag = new FragTabOtherAlbumsMoreInfo();
                frag.setAlbums(otherAlbumList, listType);
                FragmentSwitcher.showFragment(getActivity(), R.id.vfrag, frag, true);
            }
        }
    };

    /**
     * Reply to addToFavorites. On success it flips isFavorite, paints the selected heart and tells
     * other views which kind of list changed.
     */
    private TidalApi.StringCallback addFavoriteCallback = new TidalApi.StringCallback() {

        @Override
        public void onError(final Throwable e) {
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {

                    if (AppConfig.useCustomDialog)
                        hideProgressDialog();
                    else
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true, SkinResourcesUtils.getString("tidal_Added_failed"));
                }
            });
        }

        @Override
        public void onSuccess(final String value) {
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The bus message is posted only while the fragment is still attached to an
                    // activity.
                    if (getActivity() != null) {
                        MessageItem msgItem = null;

                        // Playlists post the playlists message; every other list type, including
                        // EP and compilation lists, posts the album message.
                        if (listType.equals("playlists"))
                            msgItem = new MessageItem(MessageType.Type_My_Music_Playlists);
                        else
                            msgItem = new MessageItem(MessageType.Type_My_Music_Album);

                        MessageBus.getInstance().post(msgItem);
                    }

                    // A flip rather than a set to true, so it relies on the click having been made
                    // while isFavorite was false.
                    isFavorite = !isFavorite;

                    if (AppConfig.useCustomDialog)
                        hideProgressDialog();
                    else
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                    WAApplication.instance.showToast(getActivity(), true, SkinResourcesUtils.getString("tidal_Added_successfully"));
                }
            });
        }
    };

    /**
     * Reply to removeFromFavorites; mirrors addFavoriteCallback but restores the plain heart
     * drawable.
     */
    private TidalApi.StringCallback removeFavoriteCallback = new TidalApi.StringCallback() {

        @Override
        public void onError(final Throwable e) {
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (AppConfig.useCustomDialog)
                        hideProgressDialog();
                    else
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true, SkinResourcesUtils.getString("tidal_Delete_fail"));
                }
            });
        }

        @Override
        public void onSuccess(final String value) {
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null) {
                        MessageItem msgItem = null;

                        if (listType.equals("playlists"))
                            msgItem = new MessageItem(MessageType.Type_My_Music_Playlists);
                        else
                            msgItem = new MessageItem(MessageType.Type_My_Music_Album);

                        MessageBus.getInstance().post(msgItem);
                    }

                    isFavorite = !isFavorite;
                    // Uses select_icon_heart here, while updateFavoriteIcon uses the favourite_016
                    // default drawable for the same not-favourite state.
                    heartButton.setBackgroundResource(R.drawable.select_icon_heart);

                    if (AppConfig.useCustomDialog)
                        hideProgressDialog();
                    else
                        WAApplication.instance.showProgressDialog(getActivity(), false, null);

                    WAApplication.instance.showToast(getActivity(), true, SkinResourcesUtils.getString("tidal_Delete_success"));
                }
            });
        }
    };

    /**
     * Receives the user's favourites or playlists from loadUserLibrary and only decides the heart
     * state; it does not count toward completedLoadCount.
     */
    TidalApi.TracksCallback loadUserTracksCallback = new TidalApi.TracksCallback() {

        @Override
        public void onSuccess(final String value, int total, final List<TiDalTracksBaseItem> list) {
            if (handler == null)
                return;

            handler.post(new Runnable() {

                @Override
                public void run() {
                    isFavorite = containsItem(list);
                    updateFavoriteIcon();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
            // On failure isFavorite keeps its value, false unless already set, and the icon is
            // redrawn to match it.
            updateFavoriteIcon();
        }
    };

    /**
     * Delivers the album or playlist tracks. Each reply, success or error, bumps the shared
     * counter so the refresh waits for the album load as well.
     */
    TidalApi.TracksCallback loadTracksCallback = new TidalApi.TracksCallback() {

        @Override
        public void onSuccess(final String value, int total, List<TiDalTracksBaseItem> list) {
            // Counted before the handler check so that each reply is counted exactly once.
            completedLoadCount++;

            if (handler == null)
                return;

            trackList = list;

            // Example: an album page expects 2 loads. If tracks arrive first the count is 1 and
            // nothing shows; the album reply makes it 2 and refreshes both lists.
            if (completedLoadCount >= expectedLoadCount) {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                refreshViews();
            }
        }

        @Override
        public void onError(Throwable e) {
            // An error still counts as a finished load, so the page is not left waiting for a
            // reply that will not come.
            completedLoadCount++;

            if (handler == null) {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null adapter means initView has not run, so there are no views to refresh
                    // yet.
                    if (tracksAdapter == null)
                        return;

                    if (completedLoadCount >= expectedLoadCount) {
                        if (AppConfig.useCustomDialog)
                            hideProgressDialog();
                        else
                            WAApplication.instance.showProgressDialog(getActivity(), false, null);

                        refreshViews();
                    }
                }

            });
        }
    };

    /**
     * Delivers up to 50 albums by the selected album's artist; the selected album itself is
     * dropped before the list is kept.
     */
    TidalApi.TracksCallback loadArtistAlbumsCallback = new TidalApi.TracksCallback() {

        @Override
        public void onSuccess(final String value, final int total, List<TiDalTracksBaseItem> list) {
            completedLoadCount++;

            if (handler == null)
                return;

            if (list != null) {
                // Each album's song_id is copied into album_id while scanning. Example: with five
                // albums and a match at index 2, entries 0 to 2 are rewritten, entry 2 is removed,
                // and the loop stops, leaving four.
                for (int i = 0; i < list.size(); i++) {
                    AlbumInfo album = (AlbumInfo) list.get(i);
                    album.album_id = album.song_id;

                    // Assumes selectedItem is an AlbumInfo, which holds here because only
                    // non-playlist pages load other albums.
                    if (album.album_id == ((AlbumInfo) selectedItem).album_id) {
                        list.remove(album);
                        break;
                    }
                }
            }

            // Kept even when null; refreshViews then hides the albums block.
            otherAlbumList = list;

            if (completedLoadCount >= expectedLoadCount) {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                refreshViews();
            }
        }

        @Override
        public void onError(Throwable e) {
            completedLoadCount++;

            if (handler == null) {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

                return;
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    if (tracksAdapter == null)
                        return;

                    if (completedLoadCount >= expectedLoadCount) {
                        if (AppConfig.useCustomDialog)
                            hideProgressDialog();
                        else
                            WAApplication.instance.showProgressDialog(getActivity(), false, null);

                        refreshViews();
                    }
                }
            });
        }
    };

    /**
     * Play button handler. It either starts the page's queue from its first track or, when the
     * device is already playing this album, toggles play and pause.
     */
    private void togglePlayback() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;

        if (deviceItem == null)
            return;

        // In select mode the button picks the first track as a source instead of driving playback.
        if (isSelectMode) {
            playTrackAt(0);
            return;
        }

        DeviceInfoExt ext = deviceItem.devInfoExt;

        if (isCurrentAlbumPlaying()) {
            String status = ext.getDlnaPlayStatus();

            // DLNA states cycle as STOPPED to PLAYING, PLAYING to PAUSED_PLAYBACK, and
            // PAUSED_PLAYBACK to PLAYING; any other status is left as it is and only redrawn.
            if (status.equals("STOPPED")) {
                WAApplication.instance.getDlnaPlayer().play();
                status = "PLAYING";
            } else if (status.equals("PLAYING")) {
                WAApplication.instance.getDlnaPlayer().pause();
                status = "PAUSED_PLAYBACK";
            } else if (status.equals("PAUSED_PLAYBACK")) {
                WAApplication.instance.getDlnaPlayer().play();
                status = "PLAYING";
            }

            // The new status is stored locally at once so the button and later taps see it before
            // the device reports back.
            ext.setDlnaPlayStatusByLocal(status);
            updatePlayButton(status);
        } else {
            playTrackAt(0);
        }
    }

    /**
     * Removes the album or playlist from the user's favourites; the reply goes to
     * removeFavoriteCallback.
     */
    private void removeFromFavorites() {
        if (AppConfig.useCustomDialog) {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = "";
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else
            WAApplication.instance.showProgressDialog(getActivity(), true, SkinResourcesUtils.getString("tidal_Deleting____"));

        // A fallback that closes the dialog after 15000 ms even if no reply arrives. It is not
        // cancelled when the reply comes first.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 15000);

        showEmptyView(false);

        TiDalGetUserInfoItem userInfoItem = TidalSession.getInstance().getUserInfo(accountKey);
        String tempId = userInfoItem.userId;
        String tempType = "";
        String tempItemId = "";
        String tempETag = userInfoItem.sessionId;

        // The three album kinds are all removed under the albums type using album_id. Playlists
        // use the uuid, and for any other list type both values stay empty.
        if (listType.equalsIgnoreCase("albums") || listType.equalsIgnoreCase("EPSANDSINGLES") || listType.equalsIgnoreCase("COMPILATIONS")) {
            tempItemId += ((AlbumInfo) selectedItem).album_id;
            tempType = "albums";
        } else if (listType.equalsIgnoreCase("playlists")) {
            tempItemId = ((TiDalPlaylistsTracksItem) selectedItem).uuid;
            tempType = "playlists";
        }

        TidalApi.removeFavorite(tempId, tempType, tempItemId, tempETag, removeFavoriteCallback);
    }

    /**
     * Offers the page's tracks for saving as a preset. It does nothing if the adapter is missing
     * or holds no tracks.
     */
    private void addToPresets() {
        if (tracksAdapter == null)
            return;

        List<TiDalTracksBaseItem> list = tracksAdapter.getData();

        if (list != null && list.size() > 0) {
            List<AlbumInfo> albumList = new ArrayList<>();
            int count = list.size();

            // Tracks whose conversion returns null are left out, so the preset list can be shorter
            // than the adapter's.
            for (int i = 0; i < count; i++) {
                AlbumInfo ai = TiDalTracksBaseItem.covert2AlbumInfo(list.get(i));

                if (ai != null)
                    albumList.add(ai);
            }

            String url = tracksUrl();

            PresetModeItem item = new PresetModeItem();
            item.activity = getActivity();
            item.parent = tracksListView;
            item.search_id = 0;
            item.searchUrl = url;
            item.title = ((AlbumInfo) selectedItem).title;
            item.search_page = 0;
            item.page_count = 0;
            item.strImgUrl = ((AlbumInfo) selectedItem).albumArtURI;
            item.albumlist = albumList;
            // Appends the local time from PresetModeItem to the title, so saving the same album
            // twice gives different queue names.
            item.queueName = ((AlbumInfo) selectedItem).title + PresetModeItem.getLocalFormatTime();
            item.sourceType = "Tidal";
            item.isRadio = false;
            item.loginUserName = TidalSession.getInstance().getUserInfo(accountKey).username;
            showPresetDialog(item);
        }
    }

    /**
     * Adds the album or playlist to the user's favourites; the reply goes to addFavoriteCallback.
     */
    private void addToFavorites() {
        if (AppConfig.useCustomDialog) {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = "";
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else
            WAApplication.instance.showProgressDialog(getActivity(), true, SkinResourcesUtils.getString("tidal_Please_wait"));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 15000);

        showEmptyView(false);

        TiDalGetUserInfoItem userInfoItem = TidalSession.getInstance().getUserInfo(accountKey);
        String userId = userInfoItem.userId;
        String eTag = userInfoItem.sessionId;
        String id = selectedId();
        String type = "albums";
        String itemIdName = "albumId";

        // The type is chosen by the item's class rather than by listType: playlist items send uuid
        // under playlists, and all others send albumId under albums.
        if (selectedItem instanceof TiDalPlaylistsTracksItem) {
            itemIdName = "uuid";
            type = "playlists";
        }

        TidalApi.addFavorite(userId, type, itemIdName, id, eTag, addFavoriteCallback);
    }

    /**
     * Reports true when the device's current track matches any row of the page by title, album and
     * artist together; all three must match.
     */
    private boolean isCurrentAlbumPlaying() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;

        if (deviceItem == null)
            return false;

        DeviceInfoExt ext = deviceItem.devInfoExt;
        // Uses the adapter data, so before refreshViews fills it the result depends on what the
        // adapter starts with.
        List<TiDalTracksBaseItem> albumList = tracksAdapter.getData();
        boolean isCurrentAlbumPlaying = false;

        for (int i = 0; i < albumList.size(); i++) {
            AlbumInfo infoToMatch = (AlbumInfo) albumList.get(i);

            // ext.albumInfo is cast to AlbumInfo and its three fields are compared with equals, so
            // they must be non-null for the check to run.
            if (((AlbumInfo) ext.albumInfo).title.equals(infoToMatch.title)
                    && ((AlbumInfo) ext.albumInfo).album.equals(infoToMatch.album) && ((AlbumInfo) ext.albumInfo).artist.equals(infoToMatch.artist)) {
                isCurrentAlbumPlaying = true;
                break;
            }
        }

        return isCurrentAlbumPlaying;
    }

    /**
     * Fills the two lists from otherAlbumList and trackList. When both are empty it only closes
     * the dialog, so an earlier list stays on screen.
     */
    private void refreshViews() {
        // Computed before the post, so the posted runnable uses the state at call time even if a
        // later load changes the fields.
        boolean noAlbums = otherAlbumList == null || otherAlbumList.size() == 0;
        boolean noTracks = trackList == null || trackList.size() == 0;

        if (noAlbums && noTracks) {
            if (AppConfig.useCustomDialog)
                hideProgressDialog();
            else
                WAApplication.instance.showProgressDialog(getActivity(), false, null);

            return;
        }

        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: showOtherAlbums true, three other albums and no tracks shows the albums
                // grid and hides the track list.
                if (showOtherAlbums) {
                    if (noAlbums)
                        albumsContainer.setVisibility(View.GONE);
                    else {
                        albumsContainer.setVisibility(View.VISIBLE);
                        albumsAdapter.setData(otherAlbumList);
                        albumsAdapter.notifyDataSetChanged();
                    }
                } else {
                    albumsContainer.setVisibility(View.GONE);
                }

                if (noTracks)
                    tracksListView.setVisibility(View.GONE);
                else {
                    tracksListView.setVisibility(View.VISIBLE);
                    tracksAdapter.setData(trackList);
                    tracksAdapter.notifyDataSetChanged();
                    // Re-checks play state against the new rows so the play button matches what
                    // the device is playing.
                    refreshPlaybackStatus();
                }
            }
        });
    }

    /**
     * Requests the artist's ALBUMS from offset 0, at most 50, with 160x160 covers; Singer_ID is
     * turned into a string by concatenation.
     */
    private void loadArtistAlbums() {
        String tempId = "";
        String tempType = "";
        tempType = "ALBUMS";
        tempId += selectedItem.Singer_ID;
        TidalApi.getItems("artists", tempId, "160x160", tempType, 0, 50, loadArtistAlbumsCallback);
    }

    /**
     * Fetches the user's whole library of the matching kind, with offset 0 and limit 9999, only to
     * learn whether the selected item is in it.
     */
    private void loadUserLibrary() {
        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                String tempType = "";
                int offset = 0;
                int limitNum = 9999;
                String imgSize = "";
                String tempId = "";

                // Playlists are read with getUserPlaylists and albums or artists with
                // getUserFavorites. Any other list type sends no request, so the heart keeps its
                // initial state.
                if (listType.equalsIgnoreCase("playlists")) {
                    tempType = "playlists";
                    imgSize = "320x214";
                    tempId = userInfo.userId;
                    TidalApi.getUserPlaylists(tempId, tempType, userInfo.sessionId, imgSize, offset, limitNum, loadUserTracksCallback);
                } else if (listType.equalsIgnoreCase("albums") || listType.equalsIgnoreCase("EPSANDSINGLES") || listType.equalsIgnoreCase("COMPILATIONS")) {
                    tempType = "albums";
                    imgSize = "160x160";
                    tempId = userInfo.userId;
                    TidalApi.getUserFavorites(tempId, tempType, userInfo.sessionId, imgSize, offset, limitNum, loadUserTracksCallback);
                } else if (listType.equalsIgnoreCase("artists")) {
                    tempType = "artists";
                    imgSize = "320x214";
                    tempId = userInfo.userId;
                    TidalApi.getUserFavorites(tempId, tempType, userInfo.sessionId, imgSize, offset, limitNum, loadUserTracksCallback);
                }
            }
        });
    }

    /**
     * Shows the dialog, then requests the item's tracks from startIndex, asking for as many as
     * selectedItem.track holds.
     */
    private void loadTracks() {
        if (AppConfig.useCustomDialog) {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = "";
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else
            WAApplication.instance.showProgressDialog(getActivity(), true, SkinResourcesUtils.getString("tidal_Please_wait"));

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);
            }
        }, 15000);

        showEmptyView(false);

        String id = selectedId();

        // The comparison is case sensitive, so only the exact text playlists uses the playlist
        // request; every other type loads album tracks by selectedId.
        if (listType.equals("playlists"))
            TidalApi.getItems("playlists", id, "320x320", "", startIndex, selectedItem.track, loadTracksCallback);
        else
            TidalApi.getAlbumTracks(id, "320x320", "", startIndex, selectedItem.track, loadTracksCallback);
    }

    /**
     * Paints the heart from isFavorite on the handler's thread; the callbacks call it after
     * changing the flag.
     */
    private void updateFavoriteIcon() {
        if (handler == null)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFavorite)
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_selected);
                else
                    heartButton.setBackgroundResource(R.drawable.sourcemanage_tidal_favorite_016_default);
            }
        });
    }

    /**
     * Tints the other-albums label icons and text with the theme colours; it runs from applySkin
     * after initView has found those labels.
     */
    private void applyThemeColors() {
        int textColor = ThemeColors.textColor;
        int iconColor = ThemeColors.iconColor;
        Drawable iconTop = SkinResourcesUtils.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.sourcemanage_tidalhome_009), iconColor);

        if (iconTop != null) {
            // setCompoundDrawables draws with each drawable's bounds, so they are set to the
            // minimum size first or the icon would not show.
            iconTop.setBounds(0, 0, iconTop.getMinimumWidth(), iconTop.getMinimumHeight());
            albumsGroupLabel.setCompoundDrawables(iconTop, null, null, null);
        }

        albumsGroupLabel.setTextColor(textColor);

        Drawable iconRight = SkinResourcesUtils.tintDrawable(WAApplication.instance, resources.getDrawable(R.drawable.select_icon_menu_local_more), ThemeColors.textColor);

        if (iconRight != null) {
            iconRight.setBounds(0, 0, iconRight.getMinimumWidth(), iconRight.getMinimumHeight());
            albumsMoreLabel.setCompoundDrawables(null, null, iconRight, null);
        }

        albumsMoreLabel.setTextColor(textColor);
    }

    /* ==== SubClass Override Begin ==== */
    @Override
    public void initView() {
        // Finds and sizes the views and creates both adapters. It relies on initData having set
        // selectedItem, listType and the mode flags.
        resources = WAApplication.instance.getResources();

        /** 内容头部区域 */
        contentHeader = rootView.findViewById(R.id.content_header);
        // The header is full width and two fifths as tall; a 1080 pixel wide screen gives a 432
        // pixel high header.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(WAApplication.instance.screenWidth, WAApplication.instance.screenWidth * 2 / 5);
        contentHeader.setLayoutParams(layoutParams);
        headerImage = rootView.findViewById(R.id.vcontent_header_img);
        heartButton = rootView.findViewById(R.id.vheart);
        presetButton = rootView.findViewById(R.id.vpreset);
        playButton = rootView.findViewById(R.id.vplay);
        // Favouriting and presets make no sense while picking a source, so those buttons are
        // hidden in select mode; config flags can hide them as well.
        heartButton.setVisibility(isSelectMode ? View.INVISIBLE : View.VISIBLE);
        headerImage.setImageResource(R.drawable.sourcemanage_tidalhome_017);
        if (isSelectMode || AppConfig.hidePresetButton) {
            if (presetButton != null)
                presetButton.setVisibility(View.INVISIBLE);
        }

        if (AppConfig.hideFavoriteButton) {
            heartButton.setVisibility(View.INVISIBLE);
        }

        /** 标题区域 */
        backButton = rootView.findViewById(R.id.vback);
        titleView = rootView.findViewById(R.id.vtitle);
        moreButton = rootView.findViewById(R.id.vmore);
        moreButton.setVisibility(View.VISIBLE);

        /** 标签栏区域 */
        tabhostLayout = rootView.findViewById(R.id.tabhost_layout);
        tabhostLayout.setVisibility(View.GONE);

        /** 歌曲列表 */
        tracksListView = rootView.findViewById(R.id.vtracks);

        /** 专辑列表 */
        albumsContainer = rootView.findViewById(R.id.content_albums);
        RelativeLayout vtitle_albums = rootView.findViewById(R.id.vtitle_albums);
        albumsGroupLabel = rootView.findViewById(R.id.grounp_albums);
        albumsMoreLabel = rootView.findViewById(R.id.vmore_albums);
        albumsGrid = rootView.findViewById(R.id.vgrid_albums);
        albumsAdapter = new AlbumsAdapter(getActivity(), "ALBUMS", 4);
        albumsGrid.setAdapter(albumsAdapter);
        albumsGroupLabel.setText(SkinResourcesUtils.getString("tidal_OTHER_ALBUMS").toUpperCase());
        albumsContainer.setVisibility(View.GONE);
        albumsMoreLabel.setText(SkinResourcesUtils.getString("tidal_More"));

        // The title assumes selectedItem is an AlbumInfo, as the playlist and album casts
        // elsewhere also do.
        if (selectedItem != null)
            titleView.setText(((AlbumInfo) selectedItem).title);

        initPageView(rootView);
        initEmptyView(rootView, SkinResourcesUtils.getString("tidal_NO_Result"));
        showEmptyView(false);

        // Cached for loadUserLibrary. The favourite and delete paths fetch the user info again at
        // call time instead.
        userInfo = TidalSession.getInstance().getUserInfo(accountKey);
        tracksAdapter = new TracksAdapter(getActivity(), -1);
        tracksAdapter.setSelectMode(isSelectMode);

        // Comparing the upper-cased forms makes the check case insensitive. Album kinds hide
        // per-row album details, since every row shares the header's album.
        if (listType.toUpperCase().equals("albums".toUpperCase()) || listType.toUpperCase().equals("EPSANDSINGLES".toUpperCase()) || listType.toUpperCase().equals("COMPILATIONS".toUpperCase()) || listType.toUpperCase().equals("ALBUMS".toUpperCase())) {
            tracksAdapter.setShowAlbumInfo(false);
        } else {
            tracksAdapter.setShowAlbumInfo(true);
        }

        tracksListView.setAdapter(tracksAdapter);
    }

    /**
     * Menu action for deleting a track from the user's playlist. It starts the ETag fetch;
     * removeTrackCallback and deleteCallback finish the work.
     */
    @Override
    public void deleteFromPlaylist() {
        super.deleteFromPlaylist();

        if (AppConfig.useCustomDialog) {
            progressDialogItem.cxt = getActivity();
            progressDialogItem.message = "";
            progressDialogItem.visible = true;
            progressDialogItem.bNavigationBackClick = true;
            progressDialogItem.bAutoDefineDialog = true;
            showProgressDialog(progressDialogItem);
        } else
            WAApplication.instance.showProgressDialog(getActivity(), true, SkinResourcesUtils.getString("tidal_Deleting____"));

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (AppConfig.useCustomDialog)
                    hideProgressDialog();
                else
                    WAApplication.instance.showProgressDialog(getActivity(), false, null);

            }
        }, 15000);

        AlbumInfo albumInfo = (AlbumInfo) selectedItem;
        // Only valid on a playlist page, since selectedItem is cast to the playlist type to get
        // its uuid.
        TidalApi.getPlaylistETag("playlists", ((TiDalPlaylistsTracksItem) selectedItem).uuid, startIndex, albumInfo.track, removeTrackCallback);
    }

    /**
     * Called after initView, since every listener is attached to a view or adapter that initView
     * creates.
     */
    @Override
    public void bindListeners() {
        moreButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        presetButton.setOnClickListener(clickListener);
        heartButton.setOnClickListener(clickListener);
        albumsMoreLabel.setOnClickListener(clickListener);

        // A tap on an other-album cover opens that album's own detail page.
        albumsAdapter.setOnAlbumClickListener(new AlbumsAdapter.OnAlbumClickListener() {

            @Override
            public void onAlbumClick(int position) {
                openTrackDetail(position);
            }
        });

        tracksAdapter.setOnTrackPlayListener(new TracksAdapter.OnTrackPlayListener() {

            @Override
            public void onPlayClick(int position) {
                playTrackAt(position);
            }
        });

        tracksAdapter.setOnTrackItemClickListener(new TracksAdapter.OnTrackItemClickListener() {

            @Override
            public void onItemClick(int position, List<TiDalTracksBaseItem> itemList) {
                // Builds the AlbumInfo queue for the row menu; the menu gets the converted list
                // with the tapped position and the same tracks URL used for playback.
                if (itemList != null && itemList.size() > 0) {
                    int count = itemList.size();
                    List<AlbumInfo> albumList = new ArrayList<>();

                    for (int i = 0; i < count; i++) {
                        AlbumInfo ai = TiDalTracksBaseItem.covert2AlbumInfo(itemList.get(i));

                        if (ai != null)
                            albumList.add(ai);
                    }

                    setMenuData(albumList, position);
                    menuTrack.searchUrl = tracksUrl();

                    // Only pages opened for the user's own playlist get an editable menu, which is
                    // where track deletion is offered.
                    if (isEditMode)
                        setMenuEditable(true);
                    else
                        setMenuEditable(false);

                    initMenu();
                    setMenuQueueVisible(true);
                    setMenuPlaylistVisible(true);
                    setMenuAlbumVisible(true);
                    refreshMenu();
                    showMenu(tracksListView);
                }
            }
        });
    }

    /**
     * Applies the base skin first, then recolours this page's album-section labels.
     */
    @Override
    public void applySkin() {
        super.applySkin();
        applyThemeColors();
    }

    /**
     * Starts all network work once the activity exists. Nothing loads without a selected item, so
     * a page built without initData stays empty.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (selectedItem == null)
            return;

        // Caches the cover in memory and on disk, decodes it as a bitmap and shows the global
        // placeholder while loading or on failure.
        ImageLoadConfig config = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig)
                .setSkipMemoryCache(false)
                .setAsBitmap(true)
                .setPlaceHolderResId(R.drawable.global_images)
                .setErrorResId(R.drawable.global_images)
                .setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
                .build();
        GlideImageLoader.loadBitmap(getContext(), selectedItem.albumArtURI, config, new BitmapLoadListener() {
            @Override
            public void onError() {
                ImageViewUtils.setDefaultImage(headerImage, getActivity(), R.drawable.sourcemanage_tidalhome_017);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                BitmapViewUtils.setBitmap(headerImage, bitmap);
            }
        });

        // The track load always runs, the artist albums only when the page asked for them,
        // matching expectedLoadCount as set in initData.
        loadTracks();

        if (showOtherAlbums)
            loadArtistAlbums();

        loadUserLibrary();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reuses an earlier inflated root when the fragment returns from the back stack, keeping its
     * state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null)
            rootView = inflater.inflate(R.layout.frag_tidal_tracks_detail, null);
        else {
            // A view can have only one parent, so the reused root is detached from its old
            // container before being returned again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        // initView must run before bindListeners and applySkin, since both use the views and
        // adapters it creates.
        initView();
        bindListeners();
        applySkin();
        return rootView;
    }

    /**
     * A fragment hide message from the menu refreshes the lists, so a change made while the menu
     * was open is redrawn.
     */
    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        if (data instanceof MessageMenuObject)
            if (((MessageMenuObject) data).getType() == MessageMenuType.TYPE_FRAGMENT_HIDE)
                refreshViews();
    }
    /* ==== SubClass Override End ==== */

    public void refreshPlaybackStatus() {
        // Sets the play button from the device state, then redraws the rows so any per-row playing
        // mark updates too.
        if (tracksAdapter == null)
            return;

        if (tracksAdapter.getData().size() > 0) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;

            if (deviceItem == null)
                return;

            DeviceInfoExt ext = deviceItem.devInfoExt;

            // When another album is playing, the button is drawn as stopped.
            if (isCurrentAlbumPlaying())
                updatePlayButton(ext.getDlnaPlayStatus());
            else
                updatePlayButton("STOPPED");
        }

        tracksAdapter.notifyDataSetChanged();
    }

    /**
     * Plays the page's tracks as a Tidal queue starting at position; in select mode it passes the
     * queue on as a chosen source instead.
     */
    private void playTrackAt(int position) {
        List<TiDalTracksBaseItem> list = tracksAdapter.getData();

        if (list != null && list.size() > 0) {
            int count = list.size();
            List<AlbumInfo> albumList = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                AlbumInfo ai = TiDalTracksBaseItem.covert2AlbumInfo(list.get(i));

                if (ai != null)
                    albumList.add(ai);
            }

            String url = tracksUrl();

            SourceItemBase sourceItemBase = new SourceItemBase();
            sourceItemBase.Name = ((AlbumInfo) selectedItem).title;
            sourceItemBase.Source = "Tidal";
            sourceItemBase.SearchUrl = url;
            sourceItemBase.isRadio = false;

            // The source name becomes track title, a dash, then album title, so the chosen entry
            // names the exact track.
            if (isSelectMode) {
                sourceItemBase.Name = list.get(position).title + " - " + ((AlbumInfo) selectedItem).title;
                onSourceSelected(sourceItemBase, albumList, position);
                return;
            }

            TiDalGetUserInfoItem userInfoItem = TidalSession.getInstance().getCurrentUserInfo();

            // isLogin is 1 with the user id only when the current user's msg equals Auto_Define;
            // any other user info, or none, sends 0.
            if (userInfoItem != null && null != userInfoItem.msg && userInfoItem.msg.equals("Auto_Define")) {
                sourceItemBase.isLogin = 1;
                sourceItemBase.userID = userInfoItem.userId;
            } else {
                sourceItemBase.isLogin = 0;
            }

            // The queue carries the tracks URL alongside the converted tracks, and onPlayStarted
            // runs after the request is handed over.
            PlaybackService.playQueue(sourceItemBase, albumList, position);
            onPlayStarted();
        }
    }

    /** the id of the playlist or album whose tracks the page shows */
    private String selectedId() {
        String id = "";

        if (selectedItem instanceof TiDalPlaylistsTracksItem)
            id = ((TiDalPlaylistsTracksItem) selectedItem).uuid;
        else {
            // Case sensitive: lowercase albums takes album_id, while the upper-case kinds and any
            // other type take song_id.
            if (listType.equals("albums"))
                id += ((AlbumInfo) selectedItem).album_id;
            else if (listType.equals("ALBUMS") || listType.equals("EPSANDSINGLES") || listType.equals("COMPILATIONS"))
                id += selectedItem.song_id;
            else
                id += selectedItem.song_id;
        }
        return id;
    }

    /** the address of the page's tracks, as the speaker is given it with the queue */
    private String tracksUrl() {
        // Uses the same id and track count as loadTracks, so the queue address points at the list
        // the page shows.
        String id = selectedId();

        String url = "";

        // Playlists always start at offset 0; albums use the shared startIndex.
        if (listType.equals("playlists"))
            url = TidalUrls.playlistTracksUrl("playlists", id, 0, selectedItem.track);
        else
            url = TidalUrls.albumTracksUrl(id, startIndex, selectedItem.track);
        return url;
    }

    /**
     * Ignored in select mode, where the play button only picks a track.
     */
    private void updatePlayButton(final String status) {
        if (isSelectMode)
            return;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // STOPPED and PAUSED_PLAYBACK show the drawable named pause, PLAYING the one named
                // play; any other status leaves the button unchanged.
                if (status.equals("STOPPED"))
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
                else if (status.equals("PLAYING"))
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_play);
                else if (status.equals("PAUSED_PLAYBACK"))
                    playButton.setBackgroundResource(R.drawable.select_icon_mymusic_pause);
            }
        });
    }

    /**
     * Opens a tapped other-album cover in the genres track detail page as an albums item.
     */
    private void openTrackDetail(int position) {
        FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
        TiDalTracksBaseItem item = otherAlbumList.get(position);
        // Copies song_id into album_id, since the artist album list keeps the album's id in
        // song_id.
        item.album_id = item.song_id;
        frag.setAlbum(item, "albums");
        FragmentSwitcher.showFragment(getActivity(), R.id.vfrag, frag, true);
    }

    /**
     * Must be called before the fragment is shown, since initView and onActivityCreated read every
     * value set here.
     */
    public void initData(TiDalTracksBaseItem item, String type, boolean isEdit, boolean showOtherAlbums) {
        selectedItem = item;
        listType = type;
        isEditMode = isEdit;
        this.showOtherAlbums = showOtherAlbums;
        // Example: an album page with other albums expects 2 finished loads and a playlist page 1.
        // Resetting the count here keeps an earlier page's replies from counting toward this one.
        expectedLoadCount = showOtherAlbums ? 2 : 1;
        completedLoadCount = 0;
    }

    /**
     * Determine whether the given list contains the selected item.
     */
    private boolean containsItem(List<TiDalTracksBaseItem> results) {
        searchResults = results;

        if (searchResults == null)
            return false;

        int count = searchResults.size();

        for (int i = 0; i < count; i++) {
            AlbumInfo infoToMatch = (AlbumInfo) searchResults.get(i);

            // Matching depends on listType: playlists compare uuid, album kinds compare album ids,
            // and artists compare Singer_ID.
            if (listType.equalsIgnoreCase("playlists")) {
                if (((TiDalPlaylistsTracksItem) selectedItem).uuid.equals(((TiDalPlaylistsTracksItem) infoToMatch).uuid))
                    return true;

            } else if (listType.equalsIgnoreCase("albums")) {
                // A direct album_id match counts only when the id is non-zero, so two unset ids do
                // not count as a favourite.
                if (((AlbumInfo) selectedItem).album_id == infoToMatch.album_id && ((AlbumInfo) selectedItem).album_id != 0) {
                    ((AlbumInfo) selectedItem).album_id = ((AlbumInfo) selectedItem).album_id;
                    return true;
                }

                // Otherwise the item's song_id is tried as its album id, and on a match it is
                // stored as album_id.
                if (((AlbumInfo) selectedItem).song_id == infoToMatch.album_id) {
                    ((AlbumInfo) selectedItem).album_id = ((AlbumInfo) selectedItem).song_id;
                    return true;
                }

            } else if (listType.equalsIgnoreCase("EPSANDSINGLES")) {
                ((AlbumInfo) selectedItem).album_id = ((AlbumInfo) selectedItem).song_id;

                if (((AlbumInfo) selectedItem).album_id == infoToMatch.album_id)
                    return true;

            } else if (listType.equalsIgnoreCase("COMPILATIONS")) {
                ((AlbumInfo) selectedItem).album_id = ((AlbumInfo) selectedItem).song_id;

                if (((AlbumInfo) selectedItem).album_id == infoToMatch.album_id)
                    return true;

            } else if (listType.equalsIgnoreCase("artists")) {
                if (selectedItem.Singer_ID == infoToMatch.Singer_ID)
                    return true;
            }
        }

        return false;
    }

    /**
     * Static, so every instance of this page shares them; opening a second page resets the counts
     * the first page relies on.
     */
    private static int expectedLoadCount = 0;
    private static int completedLoadCount = 0;
    private static int startIndex = 0;

    /** the page of a Tidal album (e.g. of the track now playing), with its artist's other albums */
    public static void showAlbum(final Activity activity, String albumId) {
        // Looks the album up by id and opens its page from the first result; on error it only
        // shows a no-result toast.
        TidalApi.getAlbum(albumId, new TidalApi.TracksCallback() {
            @Override
            public void onSuccess(String value, int total, List<TiDalTracksBaseItem> list) {
                open(activity, list.get(0), "albums", false);
            }

            @Override
            public void onError(Throwable e) {
                WAApplication.instance.showToast(activity, true, SkinResourcesUtils.getString("tidal_NO_Result"));
            }
        });
    }

    /** the page of an album or playlist (type albums or playlists; edit: the user's own playlist) in R.id.vfrag */
    public static void open(Activity activity, TiDalTracksBaseItem item, String type, boolean isEdit) {
        FragTabMyMusicTracksDetail page = new FragTabMyMusicTracksDetail();
        // Only playlists skip other albums. Example: type albums gives showOtherAlbums true and
        // expects 2 loads, while type playlists gives false and expects 1.
        page.initData(item, type, isEdit, !"playlists".equals(type));
        FragmentSwitcher.showFragment(activity, R.id.vfrag, page, true);
    }
}
