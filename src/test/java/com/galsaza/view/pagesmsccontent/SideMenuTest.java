/*
 * Checks the side menu that the app builds for the current speaker, using a SpeakerStandIn with
 * Kitchen and Living Room. setUp launches the app, stores two favorites, waits for both speaker
 * rows and selects Kitchen, so each test starts from Kitchen's menu. The menu is read as the texts
 * of every TextView under menu_items, found by a depth-first walk, and menuRow clicks an item by
 * its exact text. Tests switch speakers, take one offline, change the menu layout flag and drive
 * the network stream page; tearDown puts AppConfig.useBoxMenuLayout back to true.
 */
package com.galsaza.view.pagesmsccontent;

import static com.galsaza.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.view.dlg.SpotifyLinkDialog;
import com.galsaza.view.pagesmsccontent.qobuz.FragQobuzLogin;
import com.galsaza.view.pagesmsccontent.radionet.storage.RadioStreamStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import config.AppConfig;
import standin.speaker.Speaker;
import standin.speaker.SpeakerStandIn;

/** The side menu of the current stand-in speaker; open a network stream from it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class SideMenuTest {
    private SpeakerStandIn standIn;
    private Speaker kitchen;
    private Speaker living;
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = new SpeakerStandIn();
        // Kitchen offers Line In and Bluetooth and Living Room Optical and USB, so each speaker's
        // menu can be told apart by its source items.
        kitchen = standIn.add("Kitchen", Speaker.LINE_IN | Speaker.BLUETOOTH);
        // With this field set, Kitchen's menu lists the voice item, and Living Room's, without it,
        // does not.
        kitchen.alexaVer = "2.0";
        living = standIn.add("Living Room", Speaker.OPTICAL | Speaker.USB);
        activity = AppDriver.launch(standIn);
        // Two entries under this key make the favorites row read "Favorites (2)".
        activity.getSharedPreferences("favorites", 0).edit().putStringSet("@Favorite5_@_2_@_0Default", Set.of("a", "b")).commit();
        waitFor("both speakers", () -> speakerRow("Kitchen") != null && speakerRow("Living Room") != null);
        // Clicking Kitchen makes it the current device, and idling builds its menu before any test
        // runs.
        speakerRow("Kitchen").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Put back to true after the first test turns it off.
        AppConfig.useBoxMenuLayout = true;
        standIn.close();
    }

    @Test
    public void theMenuShowsTheSpeakersItemsASourceSwitchesItAndAnotherSpeakerRebuildsIt() throws Exception {
        List<String> menu = menu();
        for (String item : new String[]{"Favorites (2)", "My Music", "Tidal", "Qobuz", "Amazon Alexa", "Open Network Stream", "Line In", "Bluetooth"}) {
            // Each expected item is asserted on its own, with the whole menu in the message.
            assertTrue(item + " in " + menu, menu.contains(item));
        }
        // Optical belongs only to Living Room, so its absence shows the menu follows the current
        // speaker.
        assertFalse(menu.contains("Optical"));

        // A source click switches the speaker's playMedium and selects that row, leaving the other
        // source row unselected.
        menuRow("Bluetooth").performClick();
        waitFor("Bluetooth played from", () -> "BLUETOOTH".equals(kitchen.playMedium) && menuRow("Bluetooth").isSelected());
        assertFalse(menuRow("Line In").isSelected());

        menuRow("Amazon Alexa").performClick();
        // The voice item opens a linking dialog, which is dismissed before the next click.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SpotifyLinkDialog);
        ShadowDialog.getLatestDialog().dismiss();
        menuRow("Qobuz").performClick();
        // The service items replace the fragment in vfrag, and idling lets the transaction run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof FragQobuzLogin);
        menuRow("Tidal").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag) instanceof com.zentalia.lpmstidalui.page.FragTidalIndex);

        // Selecting Living Room makes it the current device and rebuilds the menu with its
        // sources.
        speakerRow("Living Room").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(living.uuid, WAApplication.instance.currentDevice.uuid);
        assertTrue(speakerRow("Living Room").isSelected());
        menu = menu();
        assertTrue(menu.toString(), menu.contains("Optical") && menu.contains("USB"));
        assertFalse(menu.contains("Bluetooth") || menu.contains("Amazon Alexa"));

        AppConfig.useBoxMenuLayout = false;
        // With the flag off, reloadLocalMusic rebuilds the menu, and each row is then a single
        // view, not a ViewGroup.
        MenuSlideManager.getInstance().reloadLocalMusic();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rows = activity.findViewById(R.id.menu_items);
        for (int i = 0; i < rows.getChildCount(); i++) assertFalse(rows.getChildAt(i) instanceof ViewGroup);
        menu = menu();
        // In this layout the favorites row is "Favorites", without the count.
        assertTrue(menu.toString(), menu.contains("Favorites") && menu.contains("Tidal") && menu.contains("Optical"));
    }

    @Test
    public void aLostSpeakerLeavesTheMenuAndAnotherRebuildsIt() throws Exception {
        // Taking Kitchen offline removes its row and its source items and leaves no current
        // device.
        standIn.goOffline(kitchen);
        waitFor("Kitchen gone", () -> speakerRow("Kitchen") == null && !menu().contains("Line In"));
        assertNull(WAApplication.instance.currentDevice);
        boolean lost = false;
        // The broadcasts are ORed together, so the "device losed" action may be at any position.
        for (Intent intent : shadowOf(WAApplication.instance).getBroadcastIntents()) lost |= "device losed".equals(intent.getAction());
        assertTrue(lost);
        List<String> menu = menu();
        assertFalse(menu.toString(), menu.contains("Bluetooth") || menu.contains("Amazon Alexa"));
        // Service items stay in the menu even with no current speaker.
        assertTrue(menu.contains("Qobuz"));
        speakerRow("Living Room").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking another speaker brings its sources back into the menu.
        assertTrue(menu().contains("Optical"));
    }

    @Test
    public void aStreamIsRefusedEmptyPlayedListedKeptAsPresetAndRemoved() throws Exception {
        menuRow("Open Network Stream").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.vfrag).getView();
        // With the field empty, play gives a "fail" toast and queues nothing.
        page.findViewById(R.id.vbtn1).performClick();
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
        assertNull(kitchen.queue);

        String url = "http://127.0.0.1/radio/jazz.mp3";
        ((EditText) page.findViewById(R.id.ved1)).setText(url);
        // A filled field plays the stream: the queue's source is "CustomRadio", its first track is
        // the URL and the speaker plays.
        page.findViewById(R.id.vbtn1).performClick();
        waitFor("the stream played", () -> kitchen.queue != null);
        assertEquals("CustomRadio", kitchen.queue.getString("Source"));
        assertEquals(url, kitchen.queue.getJSONArray("tracks").getJSONObject(0).getString("playUri"));
        assertEquals("play", kitchen.playStatus);
        RecyclerView list = page.findViewById(R.id.vrv);
        // The played stream is listed under its file name and stored, so RadioStreamStore returns
        // it.
        waitFor("the stream listed", () -> list.getChildCount() == 1);
        assertEquals("jazz.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.stream_title)).getText().toString());
        assertEquals(url, RadioStreamStore.load(activity).get(0).url);

        // vtv4 is clicked before the row's preset and remove buttons are used.
        page.findViewById(R.id.vtv4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.stream_preset).performClick();
        waitFor("the preset slots", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Item 1 of the preset menu is the second slot, saved as preset 2 with the stream's URL.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor("preset 2", () -> kitchen.presets.containsKey(2));
        assertEquals(url, kitchen.presets.get(2).getString("url"));

        // Removing the only stream empties the store and hides the list entirely.
        list.getChildAt(0).findViewById(R.id.stream_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RadioStreamStore.load(activity).isEmpty());
        assertEquals(View.GONE, list.getVisibility());
    }

    private TextView speakerRow(String name) {
        ViewGroup rows = activity.findViewById(R.id.rt_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // The name plus a space means "Kitchen" matches "Kitchen   …" but a row merely
            // starting with those letters doesn't.
            if (row.getText().toString().startsWith(name + " ")) return row;
        }
        return null;
    }

    /**
     * The texts come in depth-first order, including rows nested in groups.
     */
    private List<String> menu() {
        List<TextView> rows = new ArrayList<>();
        collect(activity.findViewById(R.id.menu_items), rows);
        List<String> texts = new ArrayList<>();
        for (TextView row : rows) texts.add(row.getText().toString());
        return texts;
    }

    private TextView menuRow(String text) {
        List<TextView> rows = new ArrayList<>();
        collect(activity.findViewById(R.id.menu_items), rows);
        for (TextView row : rows) if (row.getText().toString().equals(text)) return row;
        // A missing item fails the test with the current menu listed.
        throw new AssertionError("no " + text + " in " + menu());
    }

    private static void collect(View view, List<TextView> rows) {
        // Views that are neither TextViews nor ViewGroups add nothing; a ViewGroup's children are
        // walked in order.
        if (view instanceof TextView) rows.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), rows);
        }
    }
}
