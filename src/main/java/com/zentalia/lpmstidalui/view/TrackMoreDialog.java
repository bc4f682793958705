/*
 * Builds and shows a dialog of actions for one Tidal track. show fills the title, then hands each
 * row to option, which hides the row when its flag is 0 and otherwise makes a tap dismiss the
 * dialog before running the row's action. The flags for favourites, playlist, album and artist
 * come from the page's MoreOptionConfig when the fragment is a FragTidalSearchBase, and from a new
 * default config otherwise. The edit row depends only on the header. Actions either send a request
 * through TidalSession or open a page through FragmentHelper or the My Music classes.
 */
package com.zentalia.lpmstidalui.view;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galsaza.action.tidal.TidalApi;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;
import com.media.tidalui.listener.TrackActionListener;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.mediasource.tidal.callback.RequestCallback;
import com.galsaza.VitOSLite.R;
import com.mediasource.tidalui.option.MoreOptionConfig;
import com.mediasource.tidalui.option.TimeFormatUtil;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.RootFragment;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.page.FragTidalDetail;
import com.zentalia.lpmstidalui.page.FragTidalMyMusic;
import com.zentalia.lpmstidalui.page.FragTidalSearchBase;

import java.util.Collections;

/**
 * A track's options: add it to the favourites or to a playlist, go to its album or artist; the
 * page's MoreOptionConfig hides some. In the user's own playlist: edit the playlist (the older
 * playlist page, which deletes tracks).
 */
public class TrackMoreDialog {

    public static void show(final Fragment fragment, TidalHeader header, final TidalPlayItem item, int realPos, TrackActionListener listener) {
        // With no activity there is nothing to host the dialog, so nothing is shown.
        if (fragment.getActivity() == null) {
            return;
        }
        final Dialog dialog = new Dialog(fragment.getActivity(), R.style.CustomDialog);
        dialog.setContentView(R.layout.dlg_tidal_track_more);
        ((TextView) dialog.findViewById(R.id.tidal_more_title)).setText(item.getTrackName());
        // Any fragment that is not a FragTidalSearchBase gets a fresh MoreOptionConfig, so its
        // rows follow that class's defaults.
        MoreOptionConfig config = fragment instanceof FragTidalSearchBase
                ? ((FragTidalSearchBase) fragment).getOptionConfig() : new MoreOptionConfig();
        option(dialog, R.id.tidal_more_add_favorite, config.addToFavorites, new Runnable() {
            @Override
            public void run() {
                // Favourites the track by its id under the "tracks" type. The reply only raises a
                // toast, for success or failure, because the dialog is already dismissed when this
                // runs.
                TidalSession.getInstance().addFavorite("tracks", item.getTrackId(), new RequestCallback() {
                    @Override
                    public void onSuccess(String result, String etag) {
                        WAApplication.instance.showToast(fragment.getActivity(), true, AppGlobals.getString(R.string.new_tidal_Added_successfully));
                    }

                    @Override
                    public void onError(Exception e) {
                        WAApplication.instance.showToast(fragment.getActivity(), true, AppGlobals.getString(R.string.new_tidal_Added_failed));
                    }
                });
            }
        });
        option(dialog, R.id.tidal_more_add_playlist, config.addToPlaylist, new Runnable() {
            @Override
            public void run() {
                // keepTracksToAdd gets a one-element list, so only this track's id is handed on.
                // The String it returns is passed as openPlaylistPage's first argument.
                String time = TimeFormatUtil.keepTracksToAdd(Collections.singletonList(item.getTrackId()));
                // Climbs to the outermost parent fragment, so the id given to openPlaylistPage is
                // that top-level fragment's id rather than a nested child's. A fragment with no
                // parent uses its own id.
                Fragment page = fragment;
                while (page.getParentFragment() != null) {
                    page = page.getParentFragment();
                }
                FragTidalMyMusic.openPlaylistPage(time, new RootFragment(), fragment.getActivity(), page.getId());
            }
        });
        option(dialog, R.id.tidal_more_album, config.goToAlbum, new Runnable() {
            @Override
            public void run() {
                // Pushes a FragTidalDetail for the track's album over the current page. The artist
                // row below does the same with getArtistItem.
                FragTidalDetail detail = new FragTidalDetail();
                detail.setPlayItem(item.getAlbumsItem());
                FragmentHelper.addFragment(fragment, detail, true);
            }
        });
        option(dialog, R.id.tidal_more_artist, config.goToArtist, new Runnable() {
            @Override
            public void run() {
                FragTidalDetail detail = new FragTidalDetail();
                detail.setPlayItem(item.getArtistItem());
                FragmentHelper.addFragment(fragment, detail, true);
            }
        });
        // With no header, or a header without a father item, playlist is null and the edit row is
        // hidden. The row shows only for a user playlist, which keeps the null away from the
        // action below.
        final TidalPlayItem playlist = header == null ? null : header.getFatherPlayItem();
        option(dialog, R.id.tidal_more_edit_playlist, playlist != null && playlist.isUserPlaylist() ? 1 : 0, new Runnable() {
            @Override
            public void run() {
                FragTabMyMusicTracksDetail.open(fragment.getActivity(), TidalApi.item(playlist), "playlists", true);
            }
        });
        dialog.show();
    }

    /**
     * shown is tested against 0 only, so any non-zero value shows the row. viewId must exist in
     * dlg_tidal_track_more, or findViewById returns null here.
     */
    private static void option(final Dialog dialog, int viewId, int shown, final Runnable action) {
        View view = dialog.findViewById(viewId);
        view.setVisibility(shown == 0 ? View.GONE : View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog is gone before the action opens a page or starts
                // a request.
                dialog.dismiss();
                action.run();
            }
        });
    }
}
