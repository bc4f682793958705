/*
 * Builds the header of a Tidal detail page for one artist, album or playlist: cover art, a
 * blurred-style background from the same image, and play, preset and favorite buttons. The
 * constructor inflates the layout, wires the clicks and image configs, then resolves the header
 * item: an artist or album with no image is first re-fetched through the Tidal session, after
 * which updateDetailHeaderView fills the cover, sets control visibility and queries the favorites
 * to set the like icon. The owner must call updatePlayState with the page's track list so that the
 * play button and the play click know whether that list is already playing. UI changes made from
 * network callbacks are posted through UiUtil.runOnUiThread.
 */
package com.zentalia.lpmstidalui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.mediasource.core.AppGlobals;
import com.galsaza.VitOSLite.R;
import com.media.tidalui.listener.TrackActionListener;
import com.mediasource.tidal.TidalSession;
import com.mediasource.tidal.callback.RequestCallback;
import com.core.tidal.url.UrlFactory;
import com.mediasource.widget.UiUtil;
import com.mediasource.common.json.JsonUtil;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.util.glide.BitmapLoadListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideImageLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidal.bean.TidalPlayList;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: TidalDetailHeadView
 **/
public class TidalDetailHeadView extends RelativeLayout {

    /**
     * Item shown in the header; checkHeaderImage may swap it for the one built from a fetched
     * response. Its item type selects the behaviour throughout: 1 playlist, 2 album, 3 artist.
     */
    private TidalPlayItem mPlayItem;
    private Fragment mFragment;
    /**
     * Notified only after the user's own playlist has been deleted from the favorite button.
     */
    private TrackActionListener mHelper;
    private FrameLayout mDetailHeaderCon;
    private ImageView mDetailHeaderCover;
    private ImageView mDetailHeaderPlay;
    private ImageView mDetailHeaderPreset;
    private ImageView mDetailHeaderFavorite;

    /**
     * Mirrors the like icon; it is written only inside setFavorite's UI runnable, and the favorite
     * click reads it to choose between removing and adding.
     */
    private boolean isFavorite = false;
    /**
     * True when updatePlayState found the playing track in the page's list; the play click then
     * resumes instead of sending a new list.
     */
    private boolean isCurrentPlayList = false;
    /**
     * Set from the first item of the list given to updatePlayState, so both stay null until that
     * call and a play click before it sends null for the song id and the header search URL.
     */
    private String mPlaySongId;
    private String mSearchUrl;
    /**
     * Bitmap config for the cover and background, falling back to the default Tidal image on load
     * or error.
     */
    private ImageLoadConfig mImageLoadConfig;
    /**
     * GIF config used only for the transitioning animation on the play button.
     */
    private ImageLoadConfig mGifLoadConfig;




    /**
     * The view is built on the application context rather than the fragment's, so the fragment is
     * used only for getActivity and popping. Listeners and configs are set before the fields
     * because listeners read the fields only when clicked; checkHeaderImage must run last since it
     * needs mPlayItem and both configs.
     */
    public TidalDetailHeadView(Fragment fragment, TidalPlayItem playItem, TrackActionListener helper) {
        super(AppGlobals.context);
        View headerView = RelativeLayout.inflate(AppGlobals.context, R.layout.view_new_tidal_detail_header, this);
        mDetailHeaderCon = (FrameLayout) headerView.findViewById(R.id.tidal_detail_header_container);
        mDetailHeaderCover = (ImageView) headerView.findViewById(R.id.tidal_detail_header_cover);
        mDetailHeaderPlay = (ImageView) headerView.findViewById(R.id.tidal_detail_header_play);
        mDetailHeaderPreset = (ImageView) headerView.findViewById(R.id.tidal_detail_header_preset);
        mDetailHeaderFavorite = (ImageView) headerView.findViewById(R.id.tidal_detail_header_favorite);

        initListener();
        initGlideConfig();
        initGifConfig();
        mFragment = fragment;
        mPlayItem = playItem;
        mHelper = helper;
        checkHeaderImage();
    }


    /**
     * A null item leaves the header empty: no cover, no control visibility changes and no
     * favorites query.
     */
    private void checkHeaderImage() {
        if (mPlayItem == null) {
            return;
        }
        // An item that already carries an image URL is shown immediately without any request.
        if (!TextUtils.isEmpty(mPlayItem.getTrackImage())) {
            updateDetailHeaderView();
            return;
        }

        if (mPlayItem.getItemType() == 3) {
            //artists
            TidalSession.getInstance().requestUrl(UrlFactory.artistUrl(mPlayItem.getTrackId()), new RequestCallback() {
                @Override
                public void onSuccess(String result, String headers) {
                    TidalPlayList.ItemsBean itemsBean = JsonUtil.fromJson(result, TidalPlayList.ItemsBean.class);
                    if (itemsBean != null) {
                        // The id passed in is read from the old item before the assignment
                        // replaces it; a response that parses to null keeps the original item.
                        mPlayItem = itemsBean.getTidalPlayItem(0, 0, UrlFactory.artistUrl(mPlayItem.getTrackId()));
                    }
                    updateDetailHeaderView();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // The view is still filled on failure so the controls and favorite state
                    // appear, using the original item without an image.
                    updateDetailHeaderView();
                }
            });
        } else if (mPlayItem.getItemType() == 2) {
            //albums
            TidalSession.getInstance().requestUrl(UrlFactory.albumUrl(mPlayItem.getTrackId()), new RequestCallback() {
                @Override
                public void onSuccess(String result, String headers) {
                    TidalPlayList.ItemsBean itemsBean = JsonUtil.fromJson(result, TidalPlayList.ItemsBean.class);
                    if (itemsBean != null) {
                        mPlayItem = itemsBean.getTidalPlayItem(0, 0, UrlFactory.albumUrl(mPlayItem.getTrackId()));
                    }
                    updateDetailHeaderView();
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    updateDetailHeaderView();
                }
            });
        } else {
            // Playlists and any other type are never re-fetched.
            updateDetailHeaderView();
        }
    }

    private void initGifConfig() {
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig);
        builder.setCrossFade(false);
        builder.setAsGif(true);
        builder.setPlaceHolderResId(R.drawable.tidal_play_transitioning);
        builder.setErrorResId(R.drawable.tidal_play_transitioning);
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        mGifLoadConfig = builder.build();
    }

    private void initGlideConfig() {
        ImageLoadConfig.Builder builder = ImageLoadConfig.parseBuilder(GlideImageLoader.defaultConfig);
        builder.setCrossFade(false);
        builder.setAsBitmap(true);
        builder.setPlaceHolderResId(R.drawable.sourcemanage_tidalhome_014);
        builder.setErrorResId(R.drawable.sourcemanage_tidalhome_014);
        builder.setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE);
        mImageLoadConfig = builder.build();
    }

    /**
     * Returns null when no fragment was given, which the dialog helpers then receive.
     */
    private Activity getActivity() {
        return mFragment != null ? mFragment.getActivity() : null;
    }

    private void initListener() {

        mDetailHeaderPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open dialog is dismissed before playback is requested.
                UiUtil.dismissDialog(getActivity());
                if (AppGlobals.callback != null && mPlayItem != null) {
                    //自定义播放逻辑
                    if (isCurrentPlayList) {
                        if (("TRANSITIONING").equalsIgnoreCase(AppGlobals.playState)) return;
                        AppGlobals.callback.playMusic(getActivity(), null, "");
                        return;
                    }

                    // The list sent holds only the header item itself, with the header from
                    // getCurrentHeader and mPlaySongId naming the track to start.
                    LPPlayMusicList list = new LPPlayMusicList();
                    list.setIndex(1);
                    list.setAccount(TidalSession.getInstance().getAccount());
                    list.setHeader(getCurrentHeader());
                    List<LPPlayItem> items = new ArrayList<>();
                    items.add(mPlayItem);
                    list.setList(items);
                    AppGlobals.callback.playMusic(getActivity(), list, mPlaySongId);
                }
            }
        });

        mDetailHeaderPreset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppGlobals.callback != null && mPlayItem != null) {
                    // Preset sends a list with only the index, account and header set, no items.
                    LPPlayMusicList list = new LPPlayMusicList();
                    list.setIndex(1);
                    list.setAccount(TidalSession.getInstance().getAccount());
                    list.setHeader(getCurrentHeader());
                    AppGlobals.callback.presetMusic(mFragment, list);
                }
            }
        });

        mDetailHeaderFavorite.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog shown here is hidden again in every callback below; on delete
                // success it is hidden after a 200 ms delay, just before the page is popped.
                UiUtil.showLoadingDialog(getActivity(), true, 10000L, AppGlobals.getString(R.string.new_tidal_Please_wait));

                if (isMyPlaylist()) { //我的歌单直接删除
                    // For the user's own playlist the favorite button deletes the playlist instead
                    // of toggling a favorite. On success the icon is cleared, the helper is told,
                    // and after 200 ms the page is closed because its playlist no longer exists.
                    TidalSession.getInstance().deletePlaylist(getCurrentItemId(), new RequestCallback() {
                        @Override
                        public void onSuccess(String result, String headers) {
                            setFavorite(false);
                            if (mHelper != null) {
                                mHelper.onFavoriteChanged();
                            }
                            UiUtil.runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.showLoadingDialog(getActivity(), false, 10000L, "Please wait");
                                    FragmentHelper.popBack(mFragment);
                                }
                            },200L);
                        }

                        @Override
                        public void onError(Exception e) {
                            UiUtil.showLoadingDialog(getActivity(), false, 10000L, "Please wait");
                            e.printStackTrace();
                            // A failed delete keeps the liked icon, which is how an own playlist
                            // is always shown.
                            setFavorite(true);

                        }
                    });
                } else {
                    // The add or remove choice is made from isFavorite at click time, while the
                    // toggled value in the success callbacks is computed from the field when the
                    // callback runs.
                    if (isFavorite) {
                        TidalSession.getInstance().removeFavorite(getHeadType(), getCurrentItemId(), new RequestCallback() {
                            @Override
                            public void onSuccess(String result, String headers) {
                                setFavorite(!isFavorite);
                                UiUtil.showLoadingDialog(getActivity(), false, 10000L, "Please wait");
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                // Re-applying the current value leaves the icon unchanged after a
                                // failed request.
                                setFavorite(isFavorite);
                                UiUtil.showLoadingDialog(getActivity(), false, 10000L, "Please wait");
                            }
                        });
                    } else {
                        TidalSession.getInstance().addFavorite(getHeadType(), getCurrentItemId(), new RequestCallback() {
                            @Override
                            public void onSuccess(String result, String headers) {
                                setFavorite(!isFavorite);
                                UiUtil.showLoadingDialog(getActivity(), false, 10000L, "Please wait");
                            }

                            @Override
                            public void onError(Exception e) {
                                e.printStackTrace();
                                setFavorite(isFavorite);
                                UiUtil.showLoadingDialog(getActivity(), false, 10000L, "Please wait");
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A null item counts as not the user's own playlist.
     */
    private boolean isMyPlaylist() {
        boolean myPlaylist = false;
        if (mPlayItem != null) {
            myPlaylist = mPlayItem.isUserPlaylist();
        }
        return myPlaylist;
    }

    /**
     * Posts the whole update to the UI thread because it is reached from network callbacks.
     * mPlayItem is non-null here since checkHeaderImage returns early on null.
     */
    private void updateDetailHeaderView() {
        UiUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideImageLoader.loadImage(getContext(), mDetailHeaderCover, mPlayItem.getTrackImage(), mImageLoadConfig, null);
                // The same URL is loaded twice, once into the cover view and once as a bitmap set
                // as the container background; a failed bitmap load leaves the background
                // unchanged.
                GlideImageLoader.loadBitmap(getContext(), mPlayItem.getTrackImage(), mImageLoadConfig, new BitmapLoadListener() {
                    @Override
                    public void onSuccess(Bitmap resource) {
                        mDetailHeaderCon.setBackground(new BitmapDrawable(AppGlobals.resources, resource));
                    }

                    @Override
                    public void onError() {

                    }
                });
                // INVISIBLE keeps the buttons' space in the layout. The preset button is hidden
                // when either hidePlayControls or hidePreset is set.
                mDetailHeaderPlay.setVisibility(AppGlobals.hidePlayControls ? View.INVISIBLE : View.VISIBLE);
                mDetailHeaderPreset.setVisibility(AppGlobals.hidePlayControls ? View.INVISIBLE : (AppGlobals.hidePreset ? View.INVISIBLE : View.VISIBLE));
                // With play controls hidden the favorite button's visibility is not touched here,
                // so it keeps whatever the layout gave it.
                if (!AppGlobals.hidePlayControls) {
                    mDetailHeaderFavorite.setVisibility(View.VISIBLE);
                    // The user's own playlist is shown as liked without querying favorites.
                    if (isMyPlaylist()) {
                        setFavorite(true);
                    } else {
                        UiUtil.showLoadingDialog(getActivity(), true, 10000L, AppGlobals.getString(R.string.new_tidal_Please_wait));
                        // Fetches the account's favorite ids and marks the header from them; a
                        // failed request or unparsable result marks it not favorite.
                        TidalSession.getInstance().requestUrl(UrlFactory.favoritesUrl(), new RequestCallback() {
                            @Override
                            public void onSuccess(String result, String header) {
                                UiUtil.showLoadingDialog(getActivity(), false, 10000L, "");
                                TidalFavoritesIds favoritesIds = JsonUtil.fromJson(result, TidalFavoritesIds.class);
                                setFavoriteState(favoritesIds);
                            }

                            @Override
                            public void onError(Exception ex) {
                                UiUtil.showLoadingDialog(getActivity(), false, 10000L, "");
                                setFavoriteState(null);
                            }
                        });
                    }

                }
            }

        });
    }

    /**
     * Picks the favorite id list matching the item type: 1 playlists, 3 artists, 2 albums. Any
     * other type keeps the empty list and is never marked. Example: an album with id 123 and an
     * ALBUM list containing 123 is shown as liked.
     */
    private void setFavoriteState(TidalFavoritesIds favoritesIds) {
        if (favoritesIds == null) {
            setFavorite(false);
            return;
        }
        List<String> list = new ArrayList<>();
        if (mPlayItem.getItemType() == 1) {
            //playlists
            list = favoritesIds.getPLAYLIST();
        } else if (mPlayItem.getItemType() == 3) {
            //artists
            list = favoritesIds.getARTIST();
        } else if (mPlayItem.getItemType() == 2) {
            //albums
            list = favoritesIds.getALBUM();
        }

        // An empty item id never matches, even if the list holds an empty string.
        if (list != null && !TextUtils.isEmpty(getCurrentItemId()) && list.contains(getCurrentItemId())) {
            //已经收藏过
            setFavorite(true);
        } else {
            setFavorite(false);
        }
    }

    /**
     * Falls back to an empty id when there is no item.
     */
    private String getCurrentItemId() {
        if (mPlayItem != null) {
            return mPlayItem.getTrackId();
        } else {
            return "";
        }
    }

    /**
     * Maps the item type to the type string passed to the favorite add and remove calls; other
     * types or a null item give an empty string.
     */
    private String getHeadType() {
        if (mPlayItem != null) {
            if (mPlayItem.getItemType() == 3) {
                //artists
                return "artists";
            } else if (mPlayItem.getItemType() == 2) {
                //albums
                return "albums";
            } else if (mPlayItem.getItemType() == 1) {
                //playlists
                return "playlists";
            }
        }
        return "";
    }

    /**
     * Public so the owner can set the state; both the field and the icon change on the UI thread,
     * so callers on network threads see the new value only once the runnable has run.
     */
    public void setFavorite(final boolean isFavorite) {
        UiUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TidalDetailHeadView.this.isFavorite = isFavorite;
                if (isFavorite) {
                    mDetailHeaderFavorite.setImageResource(R.drawable.lpms_icon_liked);
                } else {
                    mDetailHeaderFavorite.setImageResource(R.drawable.lpms_icon_like);
                }
            }
        });
    }

    /**
     * Describes the header item for the player. Callers check that mPlayItem is non-null before
     * calling, and mSearchUrl comes from the last updatePlayState.
     */
    private TidalHeader getCurrentHeader() {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(mPlayItem.getTrackName());
        header.setHeadId(mPlayItem.getTrackId());
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        header.setHeadType(mPlayItem.getItemType());
        header.setSearchUrl(mSearchUrl);
        header.setImageUrl(mPlayItem.getTrackImage());
        header.setQuality(String.valueOf(TidalSession.getInstance().getQuality()));
        return header;
    }

    /**
     * Each call resets the flag and clears the play button background, so a transitioning
     * background from an earlier state does not linger. Example: playingTrackId A, list [B, A] and
     * playState PLAYING mark the list current and set icon_mymusic_play; the match ignores case
     * and stops at the first hit.
     */
    public void updatePlayState(final LPPlayMusicList itemDetailPlayList) {
        UiUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isCurrentPlayList = false;
                mDetailHeaderPlay.setBackground(null);
                if (itemDetailPlayList != null && itemDetailPlayList.getList() != null && !itemDetailPlayList.getList().isEmpty()) {
                    LPPlayItem firstItem = itemDetailPlayList.getList().get(0);
                    if (firstItem != null) {
                        mPlaySongId = firstItem.getTrackId();
                        mSearchUrl = firstItem.getTrackUrl();
                    }

                    if (!TextUtils.isEmpty(AppGlobals.playingTrackId)) {
                        for (LPPlayItem item : itemDetailPlayList.getList()) {
                            if (AppGlobals.playingTrackId.equalsIgnoreCase(item.getTrackId())) {
                                isCurrentPlayList = true;
                                if (("PLAYING").equalsIgnoreCase(AppGlobals.playState)) {
                                    mDetailHeaderPlay.setImageResource(R.drawable.icon_mymusic_play);
                                } else if (("TRANSITIONING").equalsIgnoreCase(AppGlobals.playState)) {
                                    GlideImageLoader.loadImage(AppGlobals.context, mDetailHeaderPlay, R.drawable.tidal_play_transitioning, mGifLoadConfig, null);
                                    mDetailHeaderPlay.setBackgroundResource(R.drawable.shape_play_transitioning_bg_tidal);
                                } else {//stop
                                    mDetailHeaderPlay.setImageResource(R.drawable.icon_mymusic_pause);
                                }
                                break;
                            }
                        }
                    }
                }
                // When no listed track is playing, the play button shows the same icon as the
                // stopped state.
                if (!isCurrentPlayList) {
                    mDetailHeaderPlay.setImageResource(R.drawable.icon_mymusic_pause);
                }
            }
        });
    }
}
