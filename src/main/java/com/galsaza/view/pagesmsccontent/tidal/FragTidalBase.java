package com.galsaza.view.pagesmsccontent.tidal;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzBase;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;
import com.mediasource.tidalui.option.TimeFormatUtil;
import com.skin.SkinResourcesUtils;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the older Tidal pages in R.id.vfrag (on the base of the service pages: views, header
 * colours, progress): the empty view, select mode, the preset dialog and the track menu, a popup
 * over the list (play the list from the track, add the track to a playlist, go to its album and,
 * editable, delete it from the playlist). The page observes MenuSlideManager while it lives; the
 * menu's hiding comes back to it as TYPE_FRAGMENT_HIDE.
 */
public abstract class FragTidalBase extends FragQobuzBase {
    private static final String QUEUE = "tidal_Play_from_here", PLAYLIST = "new_tidal_Add_to_playlist",
            ALBUM = "new_tidal_Go_to_album", DELETE = "tidal_Delete_from_playlist";
    public String accountKey;
    /** select mode: a list is being chosen (e.g. as a source), not played; the chooser takes it */
    public boolean isSelectMode;
    private SourceSelection sourceSelection;
    public final MenuTrack menuTrack = new MenuTrack();
    private TextView emptyView;

    public interface SourceSelection {
        void onSourceSelected(SourceItemBase source, List<AlbumInfo> list, int index);
    }

    /** the track the menu is for, in its list, and the menu's rows */
    public static class MenuTrack {
        public List<AlbumInfo> list;
        public int position;
        /** the list's address, given to the speaker with the queue */
        public String searchUrl;
        boolean editable, queue, playlist, album;
        final List<String> rows = new ArrayList<>();
    }

    public void initView() {
    }

    /** the menu's delete row: the page removes the track (menuTrack.position) from its playlist */
    public void deleteFromPlaylist() {
    }

    public void initEmptyView(View view, String text) {
        emptyView = view.findViewById(R.id.empty_dec);
        emptyView.setText(text);
    }

    public void showEmptyView(boolean show) {
        if (emptyView != null) emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** the preset mechanism keeps the list as one of the current speaker's presets */
    public void showPresetDialog(PresetModeItem item) {
        new PubPresetFuc().savePreset(item);
    }

    public void setSelectMode(SourceSelection selection) {
        sourceSelection = selection;
        isSelectMode = selection != null;
    }

    public void onSourceSelected(SourceItemBase source, List<AlbumInfo> list, int index) {
        if (sourceSelection != null) sourceSelection.onSourceSelected(source, list, index);
    }

    /** the list went to the current speaker: its player plays (as asked, before it reports it) */
    public void onPlayStarted() {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null) device.devInfoExt.setDlnaPlayStatusByLocal("PLAYING");
    }

    public void setMenuData(List<AlbumInfo> list, int position) {
        menuTrack.list = list;
        menuTrack.position = position;
    }

    public void setMenuEditable(boolean editable) {
        menuTrack.editable = editable;
    }

    public void initMenu() {
        menuTrack.queue = menuTrack.playlist = menuTrack.album = false;
    }

    public void setMenuQueueVisible(boolean visible) {
        menuTrack.queue = visible;
    }

    public void setMenuPlaylistVisible(boolean visible) {
        menuTrack.playlist = visible;
    }

    public void setMenuAlbumVisible(boolean visible) {
        menuTrack.album = visible;
    }

    public void refreshMenu() {
        menuTrack.rows.clear();
        if (menuTrack.queue) menuTrack.rows.add(QUEUE);
        if (menuTrack.playlist) menuTrack.rows.add(PLAYLIST);
        if (menuTrack.album) menuTrack.rows.add(ALBUM);
        if (menuTrack.editable) menuTrack.rows.add(DELETE);
    }

    public void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(getActivity(), anchor);
        for (int i = 0; i < menuTrack.rows.size(); i++) {
            popup.getMenu().add(0, i, i, SkinResourcesUtils.getString(menuTrack.rows.get(i)));
        }
        popup.setOnMenuItemClickListener(item -> {
            onMenuRow(menuTrack.rows.get(item.getItemId()), menuTrack.list.get(menuTrack.position));
            return true;
        });
        popup.setOnDismissListener(menu -> MenuSlideManager.getInstance().notifyFragmentHide());
        popup.show();
    }

    private void onMenuRow(String row, AlbumInfo track) {
        if (row.equals(QUEUE)) {
            SourceItemBase source = new SourceItemBase();
            source.Name = track.album;
            source.Source = "Tidal";
            source.SearchUrl = menuTrack.searchUrl;
            PlaybackService.playQueue(source, menuTrack.list, menuTrack.position);
            onPlayStarted();
        } else if (row.equals(PLAYLIST)) {
            String tracks = TimeFormatUtil.keepTracksToAdd(Collections.singletonList(String.valueOf(track.song_id)));
            FragTidalMyMusic.openPlaylistPage(tracks, new RootFragment(), getActivity(), R.id.vfrag);
        } else if (row.equals(ALBUM)) {
            FragTabMyMusicTracksDetail.showAlbum(getActivity(), track.AlbumId);
        } else {
            deleteFromPlaylist();
        }
    }
}
