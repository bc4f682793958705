/*
 * Drives the Tidal pages opened by TidalHost and FragTabMyMusicTracksDetail against TidalStandIn,
 * and for play and preset also against a speaker of a SpeakerStandIn made current: browsing to an
 * album, playing and presetting it, favourites, My Music playlists with filter and paging,
 * creating and editing playlists, rebinding row holders, and the account and quality pages. Every
 * test starts at the Tidal home with Northern Lights shown, and stopTidal stops the service and
 * closes any speakers. page() descends into child fragments to the page on top, and row() searches
 * its views for a visible title. The local waitFor also waits until TidalStandIn's answered count
 * holds still, so a late response can't change a page after a tap. The 2400dp-tall screen set by
 * @Config gives lists room to lay out more rows, which matters because row() only finds views that
 * exist.
 */
package com.zentalia.lpmstidalui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.TidalHost;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;
import com.mediasource.tidal.TidalSession;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.util.TidalDataBaseManager;
import com.mediasource.tidal.util.TidalUrlBuilder;
import com.musicservice.tidal.account.TidalAccountStore;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.zentalia.lpmstidalui.view.TidalCreatePlaylistView;
import com.zentalia.tidalui.holder.TidalItemViewHolder;
import com.zentalia.tidalui.holder.TidalRevealHeaderHolder;
import com.zentalia.view.InputDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.TidalStandIn;
import standin.speaker.Speaker;
import standin.speaker.SpeakerStandIn;

/** The Tidal pages from the launcher's Tidal home (and the older album page), against the Tidal stand-in (and a stand-in speaker). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class TidalPagesTest {
    private TidalStandIn tidal;
    /**
     * Set only by currentSpeaker(); null in tests without a speaker, hence the check in stopTidal.
     */
    private SpeakerStandIn speakers;
    private FragmentActivity activity;

    @Before
    public void openTidalHome() throws Exception {
        // The returned TidalStandIn answers the pages' requests and counts them in answered, which
        // waitFor watches.
        tidal = AppDriver.tidal();
        activity = AppDriver.launch(null);
        TidalHost.openTidalHome(activity);
        // Every test starts from the home page with its first list shown.
        waitFor(() -> row("Northern Lights") != null);
    }

    @After
    public void stopTidal() {
        tidal.stop();
        if (speakers != null) {
            speakers.close();
        }
    }

    @Test
    public void playTheAlbumFromItsHeaderOnTheCurrentSpeaker() throws Exception {
        // The speaker must be current before the tap; currentSpeaker waits until DeviceManager
        // knows it.
        Speaker speaker = currentSpeaker();
        row("Northern Lights").performClick();
        waitFor(() -> row("Polar Night") != null);
        page().getView().findViewById(R.id.tidal_detail_header_play).performClick();
        waitFor(() -> speaker.queue != null);
        // The header play hands over all four album tracks with Source Tidal, and the entry at the
        // speaker's index is the first track.
        assertEquals(4, speaker.queue.getJSONArray("tracks").length());
        JSONObject track = speaker.queue.getJSONArray("tracks").getJSONObject(speaker.index);
        assertEquals("First Frost", track.getString("title"));
        assertEquals("Northern Lights", track.getString("album"));
        assertEquals("Aurora Lane", track.getString("artist"));
        assertEquals("Tidal", speaker.queue.getString("Source"));
        // the pages hear what the current speaker plays (its player status, asked every 3 s)
        waitFor(() -> "Tidal".equals(AppGlobals.currentSource) && "PLAYING".equals(AppGlobals.playState));
    }

    /** the album header's preset keeps the album in a preset slot of the current speaker */
    @Test
    public void presetTheAlbumFromItsHeaderOnTheCurrentSpeaker() throws Exception {
        Speaker speaker = currentSpeaker();
        row("Northern Lights").performClick();
        waitFor(() -> row("Polar Night") != null);
        page().getView().findViewById(R.id.tidal_detail_header_preset).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // clickOnItem(1) picks the second slot, which the speaker stores under key 2: slots are
        // numbered from 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> speaker.presets.containsKey(2));
        assertEquals("Northern Lights", speaker.presets.get(2).getString("name"));
        assertEquals("Tidal", speaker.presets.get(2).getString("source"));
        // The preset keeps the album's track list address, TidalUrlBuilder.API plus
        // albums/100/tracks.
        assertEquals(TidalUrlBuilder.API + "albums/100/tracks", speaker.presets.get(2).getString("searchUrl"));
    }

    /** the older album page, as PlayDisplayManager.showAlbum opens it */
    @Test
    public void olderAlbumPageListsTracksAndOtherAlbumsAndFavouritesIt() throws Exception {
        // Opens the older page for album id 100; the wait covers its tracks, the artist's other
        // albums and the heart's selected drawable, so the album starts as a favourite.
        FragTabMyMusicTracksDetail.showAlbum(activity, "100");
        waitFor(() -> page() instanceof FragTabMyMusicTracksDetail && row("Thaw") != null && row("Quiet Harbour") != null
                && heartShows(R.drawable.sourcemanage_tidal_favorite_016_selected));
        assertNotNull(row("First Frost"));
        assertNull("not the album itself", row("Northern Lights"));

        // Each heart tap toggles: the first drops album 100 from the favourites and shows the
        // plain heart, the second adds it back.
        page().getView().findViewById(R.id.vheart).performClick();
        waitFor(() -> !tidal.favoriteIds("albums").contains("100") && heartShows(R.drawable.select_icon_heart));
        page().getView().findViewById(R.id.vheart).performClick();
        waitFor(() -> tidal.favoriteIds("albums").contains("100"));
    }

    /**
     * Compares the resource id the heart's background was created from, read through the
     * Robolectric drawable shadow.
     */
    private boolean heartShows(int drawable) {
        return shadowOf(page().getView().findViewById(R.id.vheart).getBackground()).getCreatedFromResId() == drawable;
    }

    @Test
    public void olderAlbumPagePlaysFromARowOnTheCurrentSpeaker() throws Exception {
        Speaker speaker = currentSpeaker();
        FragTabMyMusicTracksDetail.showAlbum(activity, "100");
        waitFor(() -> page() instanceof FragTabMyMusicTracksDetail && row("Polar Night") != null);
        row("Polar Night").performClick();
        waitFor(() -> speaker.queue != null);
        // Polar Night is the third track, so the whole list is queued with the zero-based index 2.
        assertEquals(2, speaker.queue.getInt("index"));
        assertEquals("Polar Night", speaker.queue.getJSONArray("tracks").getJSONObject(2).getString("title"));
        assertEquals("Northern Lights", speaker.queue.getString("Name"));
        String searchUrl = speaker.queue.getString("SearchUrl");
        // SearchUrl need only start with the album's track address, so a query suffix is allowed.
        assertTrue(searchUrl, searchUrl.startsWith(TidalUrlBuilder.API + "albums/100/tracks"));

        // a track's round button > "Play from this track" queues the list with its address too
        row("Thaw").findViewById(R.id.tidal_intact_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Play from this track is the menu's first item.
        MenuItem playFrom = menu.getMenu().getItem(0);
        assertEquals("Play from this track", playFrom.getTitle().toString());
        // Calls the popup's listener directly, as a tap on the item would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(playFrom);
        // Thaw is the fourth track, so index 3; the SearchUrl must equal the one from the row tap.
        waitFor(() -> speaker.index == 3);
        assertEquals(searchUrl, speaker.queue.getString("SearchUrl"));
    }

    /** the track menu of the user's own playlist: edit it in the older page, delete a track there */
    @Test
    public void editOwnPlaylistDeletesATrack() throws Exception {
        // Playlists first lists favourite playlists; the order toggle switches to the user's own,
        // where Road Trip is.
        row("Playlists").performClick();
        waitFor(() -> row("Morning Calm") != null);
        page().getView().findViewById(R.id.tidal_search_order).performClick();
        waitFor(() -> row("Road Trip") != null);
        row("Road Trip").performClick();
        waitFor(() -> row("Low Tide") != null);
        row("Low Tide").findViewById(R.id.tidal_intact_more).performClick();
        // For the user's own playlist the track's more dialog offers edit, which opens the older
        // detail page.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tidal_more_edit_playlist) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tidal_more_edit_playlist).performClick();
        waitFor(() -> page() instanceof FragTabMyMusicTracksDetail && row("Low Tide") != null);

        row("Low Tide").findViewById(R.id.tidal_intact_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Delete from playlist is the menu's last item, so it is taken at size - 1.
        MenuItem delete = menu.getMenu().getItem(menu.getMenu().size() - 1);
        assertEquals("Delete from playlist", delete.getTitle().toString());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
        waitFor(() -> row("Low Tide") == null);
        // Removing Low Tide leaves only 1003 in Road Trip; removing Polar Night next leaves it
        // empty.
        assertEquals(Arrays.asList("1003"), tidal.playlistTracks("Road Trip"));

        // the last track too: the list is left empty
        row("Polar Night").findViewById(R.id.tidal_intact_more).performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(menu.getMenu().size() - 1));
        waitFor(() -> row("Polar Night") == null);
        assertEquals(Arrays.asList(), tidal.playlistTracks("Road Trip"));
    }

    /** My Music's tracks when the service can't be reached: play and preset have no list to hand over */
    @Test
    public void myMusicTracksPlayAndPresetWithoutAPageDoNothing() throws Exception {
        // Pointing the base URL at local port 1 makes My Music's track request fail, so play and
        // preset have no list to hand over and must leave FragTidalMyMusic in place.
        TidalDataBaseManager.putString(TidalUrlBuilder.BASE_URL_KEY, "http://127.0.0.1:1/");
        row("Tracks").performClick();
        waitFor(() -> page() instanceof FragTidalMyMusic);
        page().getView().findViewById(R.id.tracks_header_play).performClick();
        page().getView().findViewById(R.id.tracks_header_preset).performClick();
        assertTrue(page() instanceof FragTidalMyMusic);
    }

    /** a section row or an item row bound again to another kind shows only what the new one has */
    @Test
    public void rowsBoundAgainKeepNothingOfTheirFormerSectionOrItem() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Holders are built on inflated layouts outside any RecyclerView, with null as third
        // argument, so one holder can be bound several times.
        TidalRevealHeaderHolder section = new TidalRevealHeaderHolder(page(), inflater.inflate(R.layout.item_tidal_reveal_header, null), null);
        // The first bind shows the header's list; binding a section with a bio must hide that
        // list, and binding back must hide the bio and show more again.
        LPPlayMusicList albums = musicList(2, null);
        section.bind(albums, 0);
        section.bind(musicList(2, "Aurora Lane sings of the north."), 0);
        assertEquals(View.GONE, section.itemView.findViewById(R.id.item_tidal_reveal_header_rv).getVisibility());
        section.bind(albums, 0);
        assertEquals(View.GONE, section.itemView.findViewById(R.id.item_tidal_reveal_artist_bio).getVisibility());
        assertEquals(View.VISIBLE, section.itemView.findViewById(R.id.item_tidal_reveal_header_more).getVisibility());

        // An item row bound first to type 5 and then to the album list must lose the track menu:
        // after a tap and a second of idling the latest dialog is the same one.
        TidalItemViewHolder row = new TidalItemViewHolder(page(), inflater.inflate(R.layout.item_tidal_intact, null), null);
        row.bind(musicList(5, null), 0);
        row.bind(albums, 0);
        Dialog before = ShadowDialog.getLatestDialog();
        row.itemView.findViewById(R.id.tidal_intact_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame("no track menu for an album", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void browseFromTheIndexToAnAlbumAndItsTracks() throws Exception {
        row("Northern Lights").performClick();
        waitFor(() -> row("Polar Night") != null);
        assertTrue(page() instanceof FragTidalDetail);
        // The position column shows 3 for Polar Night, the album's third track.
        assertEquals("3", ((TextView) row("Polar Night").findViewById(R.id.item_tidal_intact_pos)).getText().toString());
        assertNotNull("the artist's other albums", row("Quiet Harbour"));
    }

    @Test
    public void myMusicPlaylistsFilterAndPaging() throws Exception {
        // 54 new own playlists plus Road Trip make 55: the first page is the create row and 50,
        // and loading the rest gives 1 + 55 = 56 rows.
        for (int i = 1; i <= 54; i++) {
            tidal.createPlaylist(String.format("Mix %02d", i));
        }
        row("Playlists").performClick();
        waitFor(() -> row("Morning Calm") != null);
        assertNull("favourites first, not the user's own", row("Road Trip"));

        page().getView().findViewById(R.id.tidal_search_order).performClick();
        waitFor(() -> row("Road Trip") != null);
        RecyclerView list = page().getView().findViewById(R.id.tidal_search_rv);
        assertEquals("the create row and the first 50", 51, list.getAdapter().getItemCount());
        // Scrolling to index 50, the last loaded row, brings in the next page.
        list.scrollToPosition(50);
        waitFor(() -> list.getAdapter().getItemCount() == 56);
    }

    @Test
    public void likeThenUnlikeAnAlbum() throws Exception {
        // Quiet Harbour is album 101 and starts unliked; each tap flips both its icon and its
        // place in the favourites.
        row("Quiet Harbour").performClick();
        waitFor(() -> row("Moorings") != null);
        ImageView like = page().getView().findViewById(R.id.tidal_detail_header_favorite);
        waitFor(() -> resourceOf(like) == R.drawable.lpms_icon_like);

        like.performClick();
        waitFor(() -> resourceOf(like) == R.drawable.lpms_icon_liked);
        assertTrue(tidal.favoriteIds("albums").contains("101"));

        like.performClick();
        waitFor(() -> resourceOf(like) == R.drawable.lpms_icon_like);
        assertFalse(tidal.favoriteIds("albums").contains("101"));
    }

    @Test
    public void createAPlaylistWithATrackAndAddATrackToAnother() throws Exception {
        row("Northern Lights").performClick();
        waitFor(() -> row("Thaw") != null);
        openAddToPlaylist("Thaw");

        // Confirming with no name closes the dialog and creates nothing, so the dialog is opened a
        // second time for a real name.
        InputDialog nameDialog = openCreateDialog();
        nameDialog.findViewById(R.id.dlg_input_confirm).performClick();
        idle();
        assertFalse("an empty name closes the dialog", nameDialog.isShowing());
        assertNull("and creates nothing", tidal.playlistTracks(""));

        nameDialog = openCreateDialog();
        ((EditText) nameDialog.findViewById(R.id.dlg_input_edit)).setText("Winter Songs");
        nameDialog.findViewById(R.id.dlg_input_confirm).performClick();
        waitFor(() -> page() instanceof FragTidalDetail);
        // Thaw's id is 1004, so the new playlist holds only it.
        assertEquals(Arrays.asList("1004"), tidal.playlistTracks("Winter Songs"));

        openAddToPlaylist("Polar Night");
        row("Road Trip").performClick();
        waitFor(() -> page() instanceof FragTidalDetail);
        // Polar Night is 1003, already in Road Trip, and is appended again at the end: duplicates
        // are kept.
        assertEquals(Arrays.asList("1003", "1012", "1003"), tidal.playlistTracks("Road Trip"));
    }

    @Test
    public void accountShowsNameAndQualityKeepsTheChosenQualityAndSignsOut() throws Exception {
        openAccount();
        // Quality starts at Normal; HiFi chosen on the quality page must survive going back to the
        // index and reopening the account.
        waitFor(() -> "Normal".equals(text(R.id.tidal_account_quality)));
        assertEquals("river.listener", text(R.id.tidal_account_name));
        assertEquals("HiFi", text(R.id.tidal_account_subscription));

        page().getView().findViewById(R.id.tidal_account_quality_item).performClick();
        waitFor(() -> page() instanceof FragTidalQuality);
        page().getView().findViewById(R.id.tidal_quality_hifi).performClick();
        page().getView().findViewById(R.id.tidal_header_back).performClick();
        waitFor(() -> page() instanceof FragTidalAccount && "HiFi".equals(text(R.id.tidal_account_quality)));
        // HiFi is stored as quality 2 in TidalSession.
        assertEquals(2, TidalSession.getInstance().getQuality());

        page().getView().findViewById(R.id.tidal_header_back).performClick();
        waitFor(() -> page() instanceof FragTidalIndex);
        openAccount();
        waitFor(() -> "HiFi".equals(text(R.id.tidal_account_quality)));

        page().getView().findViewById(R.id.tidal_account_sign_out).performClick();
        // Sign out removes the Tidal page, so page() is null, and clears the stored user.
        waitFor(() -> page() == null);
        assertNull(TidalAccountStore.getUserInfo());
    }

    /** a speaker of the speaker stand-in, found by the app and made the current speaker */
    private Speaker currentSpeaker() throws Exception {
        // Creates a speaker in a new SpeakerStandIn, points the app at it, waits until
        // DeviceManager lists its uuid and makes that DeviceItem current; speakers keeps it for
        // stopTidal to close.
        speakers = new SpeakerStandIn();
        Speaker speaker = speakers.add("Kitchen", 0);
        speakers.pointAppHere();
        waitFor(() -> DeviceManager.getInstance().getDevice(speaker.uuid) != null);
        WAApplication.instance.currentDevice = DeviceManager.getInstance().getDevice(speaker.uuid);
        return speaker;
    }

    private void openAccount() throws Exception {
        page().getView().findViewById(R.id.tidal_header_account).performClick();
        waitFor(() -> page() instanceof FragTidalAccount);
    }

    /** the track's "more" dialog, then its add-to-playlist: the user's playlists */
    private void openAddToPlaylist(String track) throws Exception {
        row(track).findViewById(R.id.tidal_intact_more).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tidal_more_add_playlist) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tidal_more_add_playlist).performClick();
        waitFor(() -> row("Road Trip") != null);
        assertNull("only the user's own playlists", row("Morning Calm"));
    }

    private InputDialog openCreateDialog() throws Exception {
        // Climbs parents from the icon to the enclosing TidalCreatePlaylistView and taps that.
        View create = page().getView().findViewById(R.id.tidal_create_new_playlist_icon);
        while (!(create instanceof TidalCreatePlaylistView)) {
            create = (View) create.getParent();
        }
        create.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputDialog && ShadowDialog.getLatestDialog().isShowing());
        return (InputDialog) ShadowDialog.getLatestDialog();
    }

    /** the page on top: the page in R.id.vfrag, or the page it shows inside */
    private Fragment page() {
        // Takes the first child fragment at each level until one has none, so a host page yields
        // the page shown inside it; null when vfrag is empty.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.vfrag);
        while (page != null && !page.getChildFragmentManager().getFragments().isEmpty()) {
            page = page.getChildFragmentManager().getFragments().get(0);
        }
        return page;
    }

    private String text(int id) {
        return ((TextView) page().getView().findViewById(id)).getText().toString();
    }

    /** the shown row titled so on the page on top */
    private View row(String title) {
        // Null when there is no page or its view isn't created yet, so waits can poll before a
        // page appears.
        return page() == null || page().getView() == null ? null : row(page().getView(), title);
    }

    /**
     * Depth-first search: a view not VISIBLE is skipped with its whole subtree; an
     * item_tidal_intact_title with the exact text is climbed up to its item_tidal_intact_ll row,
     * which is returned.
     */
    private static View row(View view, String title) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == R.id.item_tidal_intact_title && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getId() != R.id.item_tidal_intact_ll) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** a section of one item of this type, with an artist bio when given */
    private static LPPlayMusicList musicList(int itemType, String bio) {
        TidalHeader header = new TidalHeader();
        header.setHeadLessTitle("Section");
        header.setArtistBio(bio);
        TidalPlayItem item = new TidalPlayItem();
        item.setItemType(itemType);
        item.setTrackName("Item");
        item.setTrackId("1");
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setList(new ArrayList<>(Arrays.asList(item)));
        return list;
    }

    private static int resourceOf(ImageView view) {
        // 0 when no drawable is set, so waits can compare against a resource id without a null
        // check.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void idle() {
        // Advances the main looper's clock by 50 ms, running what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * runs the main thread while the stand-in answers, until the condition holds and the page's
     * requests are all answered (no request for 150 ms), so that a late answer can't undo a tap
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        AppDriver.waitFor("the page", Duration.ofMillis(50), condition);
        // seen starts at -1 so the body runs at least once; each pass records answered, idles 50
        // ms and sleeps 150 ms, e.g. answered 4 then 5 loops again, 5 then 5 stops.
        for (int seen = -1; seen != tidal.answered.get(); Thread.sleep(150)) {
            seen = tidal.answered.get();
            idle();
        }
    }
}
