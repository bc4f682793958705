/*
 * Plays a queue on one speaker, opens the now-playing control's popup menu and checks both its
 * rows and what each row does on the speaker or the music service. setUp builds the speaker list,
 * signs a Qobuz user in, launches the app and finds the control. Each test then selects the
 * speaker, plays a source, and works through openMenu, rows and click, which all read the latest
 * popup window. A row with a subtitle yields two text entries, and a row with a non-empty value
 * yields one "title value" entry.
 */
package com.galsaza.view.dlg;

import static com.galsaza.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.action.qobuz.QobuzUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.service.PlaybackService;
import com.galsaza.view.alarm.AlarmSettingMainActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.NowPlayingControl;
import com.galsaza.view.pagesmsccontent.tidal.mymusic.FragTabMyMusicTracksDetail;
import com.mediasource.tidal.util.TidalUrlBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.QobuzStandIn;
import standin.TidalStandIn;
import standin.speaker.Speaker;
import standin.speaker.SpeakerStandIn;

/** The "more" menu of the track on the current stand-in speaker, opened from the launcher's now-playing control (its album row opens the older Tidal album page). */
@RunWith(RobolectricTestRunner.class)
public class PlayMoreTest {
    private SpeakerStandIn standIn;
    private QobuzStandIn qobuz;
    /**
     * The one speaker in the list. Tests set its EQ fields before playing, then read its queue,
     * shutdown time and alarm after acting.
     */
    private Speaker living;
    private MusicContentPagersActivity activity;
    private NowPlayingControl control;

    @Before
    public void setUp() throws Exception {
        standIn = new SpeakerStandIn();
        living = standIn.add("Living Room", Speaker.OPTICAL);
        living.capability = 1 << 21;
        qobuz = AppDriver.qobuz();
        QobuzGetUserInfoItem user = new QobuzGetUserInfoItem();
        // The token that the Qobuz server gives listener goes into QobuzUserManager, so the app's
        // favourite requests act on that user's list.
        user.authToken = qobuz.token("listener");
        QobuzUserManager.getInstance().setUserInfo(user);
        // AppDriver.launch marks the privacy policy as agreed, so no consent dialog covers the
        // toolbar.
        activity = AppDriver.launch(standIn);
        ViewGroup toolbar = activity.findViewById(R.id.vtoolbar);
        // Every toolbar child is scanned; if more than one were a NowPlayingControl, the last one
        // would be kept.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof NowPlayingControl) control = (NowPlayingControl) toolbar.getChildAt(i);
        }
    }

    @After
    public void tearDown() {
        standIn.close();
        qobuz.stop();
    }

    @Test
    public void aQobuzTrackShowsItsRowsAndItsFavouriteIsKeptByQobuz() throws Exception {
        // EQ is on with preset Rock, so the last row reads "EQ Rock". The other tests leave EQ off
        // and expect "EQ Off".
        living.eqOn = true;
        living.eqName = "Rock";
        selectLivingRoomPlayingQobuz();
        List<String> rows = openMenu();
        assertEquals("Song A \u2013 Artist Y", control.getText().toString());
        // The album, the artist and the quality text share the one subtitle entry.
        assertEquals(List.of("Song A", "Album X, Artist Y, Hi-RES / 96.0 kHz", "Add to Qobuz favorites", "Preset",
                "Alarm", "Sleep timer", "EQ Rock"), rows);

        click("Add to Qobuz favorites");
        // The favourite is looked up on the server under 1001, the song_id set in
        // selectLivingRoomPlayingQobuz.
        waitFor("the favourite on Qobuz", () -> qobuz.favorites("listener").contains("1001"));
        waitFor("the toast", () -> "The song was added to the Qobuz favorites".equals(ShadowToast.getTextOfLatestToast()));

        // Reopening builds a new menu, whose row now offers removal. Removing it leaves the user
        // with no favourites.
        assertTrue(openMenu().contains("Remove from Qobuz favorites"));
        click("Remove from Qobuz favorites");
        waitFor("the favourite gone", () -> qobuz.favorites("listener").isEmpty());
    }

    /** (a tall screen, so that the long menu's EQ row is drawn when its value comes) */
    @Test
    @Config(qualifiers = "h2400dp")
    public void aTidalTrackShowsTheTidalRowsAndItsFavouriteIsKeptByTidal() throws Exception {
        // tidal() points the app's Tidal base URL at the server and signs its user in. finally
        // stops the server even when an assertion fails.
        TidalStandIn tidal = AppDriver.tidal();
        try {
            select();
            AlbumInfo track = new AlbumInfo();
            track.title = "Thaw";
            track.album = "Northern Lights";
            track.artist = "Aurora Lane";
            track.song_id = 1004;
            track.AlbumId = "100";
            track.ArtistId = "10";
            // The source's SearchUrl is the album's tracks URL on the Tidal API.
            play("Tidal", "Northern Lights", TidalUrlBuilder.API + "albums/100/tracks", track);
            assertEquals(List.of("Thaw", "Northern Lights, Aurora Lane", "Add to Tidal favorites", "Add to playlist",
                    "Add to My Music", "View artist", "View album", "Play track radio", "Preset", "Alarm", "Sleep timer", "EQ Off"), openMenu());

            click("Add to Tidal favorites");
            waitFor("the favourite on Tidal", () -> tidal.favoriteIds("tracks").contains("1004"));
            // After the favourite is added, both the favourites row and the My Music row offer
            // removal.
            assertTrue(openMenu().containsAll(List.of("Remove from Tidal favorites", "Remove from My Music")));
            click("Remove from Tidal favorites");
            waitFor("the favourite gone", () -> !tidal.favoriteIds("tracks").contains("1004"));

            openMenu();
            click("Play track radio");
            // The radio replaces the speaker's queue: its SearchUrl becomes the track's radio URL,
            // its name is the title plus " Radio", and it holds ten tracks.
            waitFor("the track's radio on the speaker", () -> (TidalUrlBuilder.API + "tracks/1004/radio").equals(living.queue.optString("SearchUrl")));
            assertEquals("Thaw Radio", living.queue.getString("Name"));
            assertEquals("the radio's first page", 10, living.queue.getJSONArray("tracks").length());

            openMenu();
            click("View album");
            waitFor("the album's page", () -> activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragTabMyMusicTracksDetail);
        } finally {
            tidal.stop();
        }
    }

    @Test
    public void theSleepTimerIsSetOnTheSpeakerAndTheRowCountsDown() throws Exception {
        select();
        // nothing queued: a source without a service, no source to wake up with
        assertEquals(List.of("", "", "Sleep timer", "EQ Off"), openMenu());
        click("Sleep timer");
        PopupWindow sleep = popup();
        // The third choice is tapped; the assertion below shows that it sets 1800 s.
        LinearLayout choices = sleep.getContentView().findViewById(R.id.vchoices);
        ((TextView) choices.getChildAt(2)).performClick();
        waitFor("the timer on the speaker", () -> living.shutdownAt > 0);
        // shutdownAt is compared with the wall clock in seconds, within 2 s.
        assertEquals(1800, (living.shutdownAt - System.currentTimeMillis()) / 1000.0, 2);
        openMenu();
        // The first reading may already be a few seconds below 30:00, hence the 29:50 to 29:59
        // alternative.
        waitFor("the countdown", () -> sleepRow(rows()).matches("Sleep timer (30:00|29:5.)"));
        // Advancing the main looper's clock by 12 s runs the posted ticks, after which the row is
        // expected between 29:40 and 29:49.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue(sleepRow(rows()), sleepRow(rows()).matches("Sleep timer 29:4."));
    }

    @Test
    public void theAlarmIsSetOnTheSpeakerWithTheSourcePlaying() throws Exception {
        selectLivingRoomPlayingQobuz();
        openMenu();
        click("Alarm");
        // Alarm starts another activity, which the test builds from the started intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AlarmSettingMainActivity alarm = Robolectric.buildActivity(AlarmSettingMainActivity.class, intent).setup().get();
        // The alarm page names the playing queue, "Best of Y", as its source.
        assertEquals("Best of Y", ((TextView) alarm.findViewById(R.id.vsource)).getText().toString());
        TimePicker time = alarm.findViewById(R.id.vtime);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        alarm.findViewById(R.id.vsave).performClick();
        waitFor("the alarm on the speaker", () -> living.alarm != null);
        assertEquals("07:30", living.alarm.getString("time"));
        JSONObject source = living.alarm.getJSONObject("source");
        // The alarm's source repeats the Source and SearchUrl of the queue that play sent.
        assertEquals("Qobuz", source.getString("Source"));
        assertEquals("qobuz:album:42", source.getString("SearchUrl"));
        assertEquals("1", source.getString("LastPlayIndex"));
        waitFor("the alarm page closed", alarm::isFinishing);
    }

    @Test
    public void withNoCurrentSpeakerTheMenuDoesNotOpen() throws Exception {
        // After the tap and an idle of the main looper, no popup window exists in this test, so
        // popup() is null.
        WAApplication.instance.currentDevice = null;
        control.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup());
    }

    private void select() throws InterruptedException {
        // Waits until the device list's first row names Living Room, then taps it.
        LinearLayout list = activity.findViewById(R.id.rt_devices);
        waitFor("the speaker", () -> list.getChildCount() > 0 && ((TextView) list.getChildAt(0)).getText().toString().startsWith("Living Room"));
        list.getChildAt(0).performClick();
    }

    private void selectLivingRoomPlayingQobuz() throws InterruptedException {
        select();
        AlbumInfo track = new AlbumInfo();
        track.title = "Song A";
        track.album = "Album X";
        track.artist = "Artist Y";
        track.quality = 3;
        track.song_id = 1001;
        track.AlbumId = "42";
        play("Qobuz", "Best of Y", "qobuz:album:42", track);
    }

    private void play(String sourceName, String name, String searchUrl, AlbumInfo track) throws InterruptedException {
        // Queues the one track at index 0 under the given source fields, then waits until the
        // speaker holds a queue.
        SourceItemBase source = new SourceItemBase();
        source.Name = name;
        source.Source = sourceName;
        source.SearchUrl = searchUrl;
        PlaybackService.playQueue(source, Collections.singletonList(track), 0);
        waitFor("the queue on the speaker", () -> living.queue != null);
    }

    /** taps the now-playing control and waits for the menu: its rows' texts */
    private List<String> openMenu() throws InterruptedException {
        // The popup from before the tap is kept, so the wait needs a different window, not one
        // left from an earlier opening.
        PopupWindow before = popup();
        control.performClick();
        waitFor("the menu", () -> popup() != before && popup() != null && popup().isShowing());
        // The EQ row gets its value later than the other rows, so rows are read only once some row
        // starts with "EQ ".
        waitFor("the EQ row's value", () -> rows().stream().anyMatch(row -> row.startsWith("EQ ")));
        return rows();
    }

    private List<String> rows() {
        RecyclerView list = popup().getContentView().findViewById(R.id.vlist);
        // The list is measured 720 px wide with unbounded height and laid out by hand, so the
        // RecyclerView creates its row views without being drawn.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.vtitle);
            // Children without a vtitle are skipped.
            if (title == null) continue;
            // A row has either a vsubtitle or a vvalue. The subtitle becomes its own entry even
            // when empty, as the first two "" in the sleep-timer test show. A non-empty value is
            // joined to the title with a space, giving "EQ Rock". An empty value leaves just the
            // title, as in "Sleep timer".
            TextView second = row.findViewById(R.id.vsubtitle) != null ? row.findViewById(R.id.vsubtitle) : row.findViewById(R.id.vvalue);
            texts.add(title.getText().toString());
            if (row.findViewById(R.id.vsubtitle) != null) texts.add(second.getText().toString());
            else if (second.length() > 0) texts.set(texts.size() - 1, title.getText() + " " + second.getText());
        }
        return texts;
    }

    private static String sleepRow(List<String> rows) {
        for (String row : rows) if (row.startsWith("Sleep timer")) return row;
        // Fails, listing the rows it saw, when no row starts with "Sleep timer".
        throw new AssertionError("no sleep row in " + rows);
    }

    private void click(String row) {
        // Matches the vtitle text exactly, so a value shown beside the title does not matter.
        // After the tap it idles the main looper, so the click's posted work runs before
        // returning.
        RecyclerView list = popup().getContentView().findViewById(R.id.vlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.vtitle);
            if (title != null && title.getText().toString().equals(row)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails, listing the rows it saw, when no title matches.
        throw new AssertionError("no row " + row + " in " + rows());
    }

    private static PopupWindow popup() {
        // The latest PopupWindow recorded by the application's shadow, or null when none has been
        // shown in this test.
        return shadowOf(WAApplication.instance).getLatestPopupWindow();
    }
}
