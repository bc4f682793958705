package com.galsaza.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.core.tidal.url.UrlFactory;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.view.pagesmsccenter.playmore.PlayMoreCallback;
import com.galsaza.view.pagesmsccenter.playmore.TidalPlayMoreHelper;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;
import com.mediasource.callback.QualityCallback;
import com.galsaza.service.PlaybackController;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerManager;
import com.mediasource.common.json.JsonUtil;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.mediasource.tidal.callback.RequestCallback;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.mediasource.tidalui.option.TimeFormatUtil;
import com.musicservice.core.HostCallback;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.lpmstidal.bean.TidalFavoritesIds;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayList;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The app as host of the Tidal pages (AppGlobals.callback): it opens them in the launcher's page
 * area, keeps the stream quality per source, leaves and signs out. Play hands a list to the speaker
 * (PlaybackService); the speaker reports back through onMediaInfo. It also answers the now-playing
 * menu for a Tidal track (TidalPlayMoreHelper.service).
 */
public class TidalHost implements HostCallback {
    private final SharedPreferences prefs;

    private TidalHost(Context context) {
        prefs = context.getSharedPreferences("host", Context.MODE_PRIVATE);
    }

    public static void install(Context context) {
        AppGlobals.context = context.getApplicationContext();
        AppGlobals.resources = context.getResources();
        TidalHost host = new TidalHost(context);
        AppGlobals.callback = host;
        TidalPlayMoreHelper.service = host;
        onMediaInfo(null, null, null, LPNotificationType.META_DATA_CHANGED); // no speaker has told what it plays yet
    }

    /** the side menu's Tidal item: the Tidal home in the page area R.id.vfrag */
    public static void openTidalHome(FragmentActivity activity) {
        FragTidalIndex index = new FragTidalIndex();
        index.setRootPage(true);
        FragmentHelper.addFragment(activity, index, R.id.vfrag, false);
    }

    /** what the speaker plays now: the pages redraw their play state (when it changed; the player is asked every 3 s) */
    public static void onMediaInfo(String source, String trackId, String playState, LPNotificationType type) {
        if (Objects.equals(source, AppGlobals.currentSource) && Objects.equals(trackId, AppGlobals.playingTrackId)
                && Objects.equals(playState, AppGlobals.playState)) {
            return;
        }
        AppGlobals.currentSource = source;
        AppGlobals.playingTrackId = trackId;
        AppGlobals.playState = playState;
        AppGlobals.notifyMediaInfo(new LPNotification(type));
    }

    /** the quality last chosen for the source; none chosen yet is an error (the page then asks the session) */
    @Override
    public void getQuality(String source, QualityCallback callback) {
        int quality = prefs.getInt("quality_" + source, -1);
        if (quality < 0) {
            callback.onError(new Exception("no quality chosen for " + source));
        } else {
            callback.onSuccess(quality);
        }
    }

    @Override
    public void setQuality(String source, String quality) {
        prefs.edit().putInt("quality_" + source, Integer.parseInt(quality)).apply();
    }

    @Override
    public void playMusic(Activity activity, LPPlayMusicList list, String songId) {
        toSpeaker(list, songId, WAApplication.instance.currentDevice);
    }

    @Override
    public void playMusicList(Activity activity, LPPlayMusicList list, DeviceItem device) {
        toSpeaker(list, null, device);
    }

    /** the preset mechanism offers the current speaker's preset slots and keeps the list (its URL) in the one chosen */
    @Override
    public void presetMusic(Fragment fragment, LPPlayMusicList list) {
        LPPlayHeader header = list.getHeader();
        PresetModeItem item = new PresetModeItem();
        item.activity = fragment.getActivity();
        item.parent = fragment.getView();
        item.title = header.getHeadTitle();
        item.queueName = header.getHeadTitle() + PresetModeItem.getLocalFormatTime();
        item.searchUrl = header.getSearchUrl();
        item.strImgUrl = header.getImageUrl();
        item.sourceType = "Tidal";
        new PubPresetFuc().savePreset(item);
    }

    /**
     * The speaker layer's seam. The list's items name the list (an album, a playlist, My Music's
     * tracks); its tracks are read from the header's URL (the URL the speaker is given) and go to
     * the device as its play queue, from the track songId. A null list plays or pauses the list the
     * device has.
     */
    private void toSpeaker(LPPlayMusicList list, final String songId, final DeviceItem device) {
        Log.i("TidalHost", "play " + (list == null ? "current list" : list.getHeader().getHeadTitle())
                + " from " + songId + " on " + device);
        if (device == null) {
            return;
        }
        if (list == null) {
            PlaybackController player = PlayerManager.getInstance().get(device.uuid);
            if ("PLAYING".equalsIgnoreCase(AppGlobals.playState)) {
                player.pause();
            } else {
                player.play();
            }
            return;
        }
        final LPPlayHeader header = list.getHeader();
        TidalSession.getInstance().requestUrl(header.getSearchUrl(), new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                TidalPlayList page = JsonUtil.fromJson(result, TidalPlayList.class);
                List<AlbumInfo> tracks = new ArrayList<>();
                int index = 0;
                for (LPPlayItem item : page.getLPPlayMusicList(null, TidalHeader.TidalLayoutType.INTACT, header.getSearchUrl()).getList()) {
                    if (item.getItemType() == 5) {
                        index = item.getTrackId().equals(songId) ? tracks.size() : index;
                        AlbumInfo track = TidalApi.item(item);
                        track.quality = TidalSession.getInstance().getQuality();
                        tracks.add(track);
                    }
                }
                SourceItemBase source = new SourceItemBase();
                source.Name = header.getHeadTitle();
                source.Source = "Tidal";
                source.SearchUrl = header.getSearchUrl();
                source.isRadio = false;
                PlaybackService.playQueue(device, source, tracks, index);
            }

            @Override
            public void onError(Exception e) {
                Log.w("TidalHost", "no tracks at " + header.getSearchUrl(), e);
            }
        });
    }

    /** list mode: the list opens in a page of its own */
    @Override
    public void openMusicList(Fragment fragment, LPPlayMusicList list) {
        FragTidalIndex page = new FragTidalIndex();
        page.setPlayItem(((TidalHeader) list.getHeader()).getFatherPlayItem());
        FragmentHelper.addFragment(fragment, page, true);
    }

    @Override
    public void goBack(Fragment fragment) {
        FragmentHelper.popBack(fragment);
    }

    @Override
    public void exit(Activity activity) {
        FragmentNavigator.popBack((FragmentActivity) activity);
    }

    /** forgets the sign-in and closes the Tidal pages */
    @Override
    public void signOut(Activity activity, String accountId) {
        TidalSession.getInstance().signOut();
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        while (manager.getBackStackEntryCount() > 0 && (manager.findFragmentById(R.id.vfrag) instanceof BaseFragment
                || manager.findFragmentById(R.id.vfrag) instanceof RootFragment)) {
            manager.popBackStackImmediate();
        }
    }

    // The now-playing menu of a Tidal track. My Music's tracks are the user's favourite tracks.

    public void isFavorite(final String trackId, final PlayMoreCallback callback) {
        TidalSession.getInstance().requestUrl(UrlFactory.favoritesUrl(), new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                List<String> tracks = JsonUtil.fromJson(result, TidalFavoritesIds.class).getTRACK();
                callback.onSuccess(tracks != null && tracks.contains(trackId));
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure();
            }
        });
    }

    public void setFavorite(String trackId, boolean favorite, final PlayMoreCallback callback) {
        RequestCallback answer = new RequestCallback() {
            @Override
            public void onSuccess(String result, String etag) {
                callback.onSuccess(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure();
            }
        };
        if (favorite) {
            TidalSession.getInstance().addFavorite("tracks", trackId, answer);
        } else {
            TidalSession.getInstance().removeFavorite("tracks", trackId, answer);
        }
    }

    /** the user's playlists to choose from, as a track's add-to-playlist opens them */
    public void addToPlaylist(Activity activity, String trackId) {
        FragTidalMyMusic.openPlaylistPage(TimeFormatUtil.keepTracksToAdd(Collections.singletonList(trackId)),
                new RootFragment(), (FragmentActivity) activity, R.id.vfrag);
    }

    /** the track's radio (the service's tracks like it) goes to the current speaker as its queue */
    public void playTrackRadio(String trackId, PlayMoreCallback callback) {
        TidalHeader header = new TidalHeader();
        header.setHeadTitle(WAApplication.instance.currentDevice.devInfoExt.albumInfo.title + " Radio");
        header.setSearchUrl(TidalUrlBuilder.API + "tracks/" + trackId + "/radio");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        playMusicList(null, list, WAApplication.instance.currentDevice);
        callback.onSuccess(true);
    }

    public void showArtist(Activity activity, AlbumInfo track) {
        FragTidalDetail.openDetail(track.artist, track.ArtistId, new RootFragment(), (FragmentActivity) activity, 0);
    }

    public void showAlbum(Activity activity, AlbumInfo track) {
        FragTabMyMusicTracksDetail.showAlbum(activity, track.AlbumId);
    }
}
