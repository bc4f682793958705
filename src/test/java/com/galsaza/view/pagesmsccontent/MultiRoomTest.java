/*
 * Checks the group changes made from the device list's long-press menu, using a SpeakerStandIn
 * with Living Room and Bedroom. Tests that need a group call join on the SpeakerStandIn before
 * launch(), so the app finds the group when it starts. The device list is read as text by list()
 * and compared with strings built by top and slave. choose long-presses a row and clicks a menu
 * item by its text, and each outcome is awaited through a toast and the list's contents.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.service.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.speaker.Speaker;
import standin.speaker.SpeakerStandIn;

/** The group changes started from the speaker list's long-press menu, against the speaker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MultiRoomTest {
    private SpeakerStandIn standIn;
    private Speaker living;
    private Speaker bedroom;
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        // Speakers are added in setUp but the app is not launched there, so each test can join
        // speakers first.
        standIn = new SpeakerStandIn();
        living = standIn.add("Living Room", Speaker.OPTICAL);
        bedroom = standIn.add("Bedroom", Speaker.LINE_IN);
    }

    /** the app's discovery and the launcher, once the groups of the test are made */
    private void launch() {
        // Every test calls this after its own joins; calling it earlier would find the speakers
        // ungrouped.
        activity = AppDriver.launch(standIn);
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    @Test
    public void aSpeakerJoinsAnotherSpeakersGroup() throws Exception {
        launch();
        waitFor("both speakers", () -> list().containsAll(Arrays.asList(top(living), top(bedroom))));
        choose("Bedroom", "Join Living Room's group");
        waitForToast("Multi-room mode successful");
        // The slave row must come right after its master's row, at the master's index plus 1.
        waitFor("Bedroom under Living Room", () -> list().indexOf(slave(bedroom, "")) == list().indexOf(top(living)) + 1);
        // The grouped speaker no longer has a top-level row.
        assertFalse(list().contains(top(bedroom)));
    }

    @Test
    public void aSlaveSwitchesToSingleRoomMode() throws Exception {
        // Bedroom is grouped under Living Room before the app starts.
        standIn.join(bedroom, living);
        launch();
        waitFor("the group", () -> list().contains(slave(bedroom, "")));
        // The app's record of the master must not give its own uuid as its Router.
        assertNotEquals("the master is no slave of its own", living.uuid, DeviceManager.getInstance().getDevice(living.uuid).Router);
        choose("Bedroom", "Single-room mode");
        waitForToast("Single-room mode successful");
        // Switching to single-room mode keeps Bedroom as a slave row and adds the "   (single
        // room)" suffix.
        waitFor("Bedroom in single-room mode", () -> list().contains(slave(bedroom, "   (single room)")));
    }

    @Test
    public void aSwitchThatTheMasterNeverAnswersTimesOut() throws Exception {
        standIn.join(bedroom, living);
        launch();
        waitFor("the group", () -> list().contains(slave(bedroom, "")));
        // failing is set only after the group is seen, so discovery still worked; the master then
        // leaves the switch unanswered and the app reports a timeout.
        living.failing = true;
        choose("Bedroom", "Single-room mode");
        waitForToast("Single-room mode timed out, please refresh");
        // After the timeout the row keeps no single-room suffix.
        assertFalse(list().contains(slave(bedroom, "   (single room)")));
    }

    @Test
    public void aSlaveLeavesItsGroupAndComesBackOnItsOwn() throws Exception {
        standIn.join(bedroom, living);
        launch();
        waitFor("the group", () -> list().contains(slave(bedroom, "")));
        choose("Bedroom", "Leave the group");
        waitForToast("Single-room mode successful");
        waitFor("Bedroom on its own", () -> list().containsAll(Arrays.asList(top(living), top(bedroom))));
        assertFalse(list().contains(slave(bedroom, "")));
    }

    @Test
    public void afterAnUngroupTheFormerSlavesComeBack() throws Exception {
        Speaker kitchen = standIn.add("Kitchen", Speaker.BLUETOOTH);
        standIn.join(bedroom, living);
        standIn.join(kitchen, living);
        launch();
        waitFor("the group", () -> list().containsAll(Arrays.asList(slave(bedroom, ""), slave(kitchen, ""))));
        // Ungroup is chosen from the master's menu and breaks up the whole group, so all three
        // come back as top-level rows.
        choose("Living Room", "Ungroup");
        waitForToast("Single-room mode successful");
        waitFor("all three on their own", () -> list().containsAll(Arrays.asList(top(living), top(bedroom), top(kitchen))));
    }

    private static String top(Speaker speaker) {
        // A top-level row is the name, three spaces and the IP, for example "Bedroom   " followed
        // by its IP.
        return speaker.name + "   " + speaker.ip;
    }

    private static String slave(Speaker speaker, String mode) {
        // A slave row is four spaces, the ↳ arrow and a space, then the top text and the mode
        // suffix, empty for a normal slave.
        return "    \u21b3 " + top(speaker) + mode;
    }

    /** the speaker's long-press menu, and one of its items */
    private void choose(String name, String item) {
        LinearLayout rows = activity.findViewById(R.id.rt_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // Trimming and removing the arrow lets slave rows match by name too, so "    ↳ Bedroom
            // …" compares as "Bedroom   …".
            if (row.getText().toString().trim().replace("\u21b3 ", "").startsWith(name)) {
                row.performLongClick();
                AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
                List<CharSequence> items = Arrays.asList(shadowOf(menu).getItems());
                // Fails with the menu's items when the wanted one isn't offered.
                if (!items.contains(item)) fail(item + " not in " + items);
                shadowOf(menu).clickOnItem(items.indexOf(item));
                return;
            }
        }
        // Reached only when no row starts with the name, and the failure lists the rows.
        fail("no row " + name + " in " + list());
    }

    private List<String> list() {
        LinearLayout rows = activity.findViewById(R.id.rt_devices);
        List<String> texts = new ArrayList<>();
        // Builds a new list on each call, so each poll of a wait sees the current rows.
        for (int i = 0; i < rows.getChildCount(); i++) texts.add(((TextView) rows.getChildAt(i)).getText().toString());
        return texts;
    }

    private void waitForToast(String text) throws InterruptedException {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** runs the main looper, its clock too, for the delayed end of a group check */
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Passes a 250 ms Duration to AppDriver.waitFor, unlike the imported waitFor used by the
        // other tests.
        AppDriver.waitFor(what, Duration.ofMillis(250), condition);
    }
}
