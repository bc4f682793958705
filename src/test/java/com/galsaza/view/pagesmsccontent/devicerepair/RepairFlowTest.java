/*
 * Drives the repair dialog for a speaker that can't connect: from tapping its error row in the
 * speaker list, through the reconnect and search pages, to the success page once the speaker
 * answers again, and then checks that back on the repair sheet reports one cancel to its
 * DeviceRepairCallback. Dialog text is read through page(), which flattens each child page of
 * content_layout into its non-button TextView texts. Waits go through a local waitFor with a 100
 * ms step.
 */
package com.galsaza.view.pagesmsccontent.devicerepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.speaker.Speaker;
import standin.speaker.SpeakerStandIn;

/** The repair pages for a speaker that can't connect, from the speaker list to success. */
@RunWith(RobolectricTestRunner.class)
public class RepairFlowTest {
    /**
     * Set by each test; row() reads the speaker list from it.
     */
    private MusicContentPagersActivity activity;

    @Test
    public void aSpeakerThatCantConnectIsRepairedWhenItComesBack() throws Exception {
        // try-with-resources closes the SpeakerStandIn even when an assertion fails, as this class
        // has no @After.
        try (SpeakerStandIn standIn = new SpeakerStandIn()) {
            Speaker attic = new Speaker("Attic", 0);
            attic.failing = true;
            standIn.add(attic);
            activity = AppDriver.launch(standIn);

            // An error row is name, address and "(can't connect)", each separated by three spaces.
            String errorRow = "Attic   " + attic.ip + "   (can't connect)";
            waitFor("the error row", () -> rows(activity.findViewById(R.id.rt_devices)).contains(errorRow));
            row(errorRow).performClick();
            waitFor("the reconnect page", () -> page().stream().anyMatch(text -> text.startsWith("Attic can't connect.")));
            // The latest dialog is taken once and reused: its Next button moves from reconnect to
            // search and later dismisses the success page.
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_next).performClick();
            waitFor("the search page", () -> page().contains("Searching for your device..."));

            // With failing cleared the speaker answers again; the search page must turn to success
            // by itself, with that line as its only text, and the list row must lose its error
            // suffix.
            attic.failing = false;
            String success = "Congratulation! We have fixed your device successfully and you can enjoy it now.";
            waitFor("the success page", () -> page().contains(success) && page().size() == 1);
            assertTrue(rows(activity.findViewById(R.id.rt_devices)).contains("Attic   " + attic.ip));
            dialog.findViewById(R.id.btn_next).performClick();
            // Runs pending main-looper work before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void backOnTheRepairSheetTellsItsListenerOnce() {
        // launch(null) starts the activity with no SpeakerStandIn; this test needs it only as the
        // dialog's context.
        activity = AppDriver.launch(null);
        UnableConnectDialog repair = new UnableConnectDialog(activity);
        // An empty DeviceItem is enough, as only the back key is exercised.
        repair.setDevice(new DeviceItem());
        AtomicInteger cancels = new AtomicInteger();
        repair.setListener(new DeviceRepairCallback() {
            @Override
            public void onConfirm(Object result) {
            }

            @Override
            public void onCancel() {
                cancels.incrementAndGet();
            }
        });
        // Runs pending main-looper work before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // A single key-up of BACK is sent, and the count of 1 checks onCancel ran exactly once for
        // it.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, cancels.get());
    }

    /** the texts of the repair pages shown, one line a page */
    private List<String> page() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty when there is no dialog, it is hidden, or it lacks content_layout, so waitFor can
        // poll before the sheet opens or after it closes.
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.content_layout) == null) return new ArrayList<>();
        List<String> texts = new ArrayList<>();
        ViewGroup pages = dialog.findViewById(R.id.content_layout);
        for (int i = 0; i < pages.getChildCount(); i++) texts.addAll(rows((ViewGroup) pages.getChildAt(i)));
        return texts;
    }

    /**
     * Texts of the direct children that are TextViews but not Buttons, since Button is itself a
     * TextView and its label is not a page line; deeper descendants are not visited.
     */
    private static List<String> rows(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && !(child instanceof android.widget.Button)) texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    /**
     * Matches the whole row text exactly, so the error row and the healthy row of the same speaker
     * are told apart.
     */
    private TextView row(String text) {
        LinearLayout rows = activity.findViewById(R.id.rt_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().equals(text)) return row;
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Delegates to AppDriver.waitFor with a 100 ms step.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        AppDriver.waitFor(what, Duration.ofMillis(100), condition);
    }
}
