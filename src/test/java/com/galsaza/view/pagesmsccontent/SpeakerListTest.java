/*
 * Checks how the speaker list of MusicContentPagersActivity shows what a SpeakerStandIn offers:
 * rows of name and address, a slave row indented under its master, a changed address, and a
 * speaker that fails while the app is in front or in the background. setUp builds three speakers,
 * joining Bedroom to Living Room before adding it, then launches the app against the
 * SpeakerStandIn, and tearDown closes it. Each test polls the rendered rows through list() with
 * AppDriver.waitFor until the expected text appears, because discovery runs while the test waits.
 */
package com.galsaza.view.pagesmsccontent;

import static com.galsaza.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.service.errordevice.ErrorDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.speaker.Speaker;
import standin.speaker.SpeakerStandIn;

/** The speakers of the stand-in in the launcher's speaker list, as the app discovers them. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerListTest {
    private SpeakerStandIn standIn;
    private Speaker kitchen;
    private Speaker living;
    private Speaker bedroom;
    private MusicContentPagersActivity activity;

    @Before
    public void setUp() throws Exception {
        standIn = new SpeakerStandIn();
        // Capabilities are bit flags OR-ed together; no test here asserts on them, only on names
        // and addresses.
        kitchen = standIn.add("Kitchen", Speaker.LINE_IN | Speaker.BLUETOOTH);
        living = standIn.add("Living Room", Speaker.OPTICAL | Speaker.USB);
        // Bedroom is built directly and joined to Living Room before add, unlike the two speakers
        // add creates; speakersAppearWithTheirSlaves expects its row indented under Living Room's.
        bedroom = new Speaker("Bedroom", Speaker.LINE_IN);
        standIn.join(bedroom, living);
        standIn.add(bedroom);
        // The launched activity is what list() and row() read the rt_devices rows from.
        activity = AppDriver.launch(standIn);
    }

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the speakers opened in setUp are not left
        // answering.
        standIn.close();
    }

    @Test
    public void speakersAppearWithTheirSlaves() throws Exception {
        // A slave row is four spaces, an arrow, the name, three spaces and the address; master
        // rows have no prefix.
        String slaveRow = "    \u21b3 Bedroom   " + bedroom.ip;
        waitFor("three speakers", () -> list().contains(slaveRow));
        assertTrue(list().contains("Kitchen   " + kitchen.ip));
        // The slave row must sit directly under its master: if Living Room's row is at index 1,
        // Bedroom's must be at 2.
        assertEquals(list().indexOf(slaveRow) - 1, list().indexOf("Living Room   " + living.ip));
    }

    @Test
    public void anAddressChangeIsPickedUp() throws Exception {
        waitFor("both speakers", () -> list().contains("Kitchen   " + kitchen.ip) && list().contains("Living Room   " + living.ip));
        // The old address is kept so the test can check the stale row is gone, not only that a new
        // one appeared.
        String before = kitchen.ip;
        standIn.changeAddress(kitchen);
        waitFor("the new address", () -> list().contains("Kitchen   " + kitchen.ip));
        assertFalse(list().contains("Kitchen   " + before));
    }

    @Test
    public void aFailingSpeakerIsReportedAndKeptAsAnErrorDevice() throws Exception {
        // A speaker with no capability bits, set to fail before it is added, so the app meets it
        // already failing.
        Speaker attic = new Speaker("Attic", 0);
        attic.failing = true;
        standIn.add(attic);
        waitFor("the error row", () -> list().contains("Attic   " + attic.ip + "   (can't connect)"));
        // The failed speaker must also be held by ErrorDeviceManager, matched by uuid.
        assertTrue(ErrorDeviceManager.getInstance().getDevices().stream().anyMatch(item -> item.uuid.equals(attic.uuid)));
        // The failure is logged under tag ErrorReporter with the uuid and GetStatusEx; it is
        // waited for since it need not come with the row.
        waitFor("the report", () -> ShadowLog.getLogsForTag("ErrorReporter").stream()
                .anyMatch(log -> log.msg.contains(attic.uuid + " GetStatusEx")));
        // Tapping the error row must not make the speaker current, so currentDevice stays null.
        row("Attic").performClick();
        assertNull(WAApplication.instance.currentDevice);
    }

    @Test
    public void aSpeakerThatFailedWhileTheAppWasInTheBackgroundIsFoundAtItsNewAddress() throws Exception {
        // Marks this process IMPORTANCE_CACHED in the shadow ActivityManager, so Attic fails and
        // recovers while the app reads itself as in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        Speaker attic = new Speaker("Attic", 0);
        attic.failing = true;
        standIn.add(attic);
        waitFor("the error row", () -> list().contains("Attic   " + attic.ip + "   (can't connect)"));
        // Attic is healed and moved in one step; its row must come back at the new address without
        // the error suffix.
        attic.failing = false;
        standIn.changeAddress(attic);
        waitFor("Attic at its new address", () -> list().contains("Attic   " + attic.ip));
    }

    /**
     * Collects the text of each rt_devices child that has a click listener, or whose text contains
     * "can't"; other children are skipped. Every child is read as a TextView.
     */
    private List<String> list() {
        LinearLayout rows = activity.findViewById(R.id.rt_devices);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.hasOnClickListeners() || ((TextView) row).getText().toString().contains("can't")) {
                texts.add(((TextView) row).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Returns the first row whose trimmed text starts with the name, so "Attic" also matches its
     * error row; fails the test, listing the rows list() sees, when none does.
     */
    private TextView row(String name) {
        LinearLayout rows = activity.findViewById(R.id.rt_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().trim().startsWith(name)) return row;
        }
        throw new AssertionError("no row " + name + " in " + list());
    }
}
