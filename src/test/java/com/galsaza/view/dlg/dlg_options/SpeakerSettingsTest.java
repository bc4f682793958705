/*
 * Drives one speaker's settings dialog and the pages it opens, using Robolectric and a
 * SpeakerStandIn that holds a single speaker. Each test checks that a UI action changes the
 * speaker's fields and that the UI shows what the speaker reports. setUp builds the speaker,
 * launches the app through AppDriver and waits for the speaker's row in the device list; tearDown
 * closes the SpeakerStandIn. Tests reach the dialog through openSettings and a page through
 * openPage, and find views by their shown text with row, shows and text. Most checks poll with
 * waitFor instead of asserting at once, because the speaker's state and the redrawn views change
 * after the action.
 */
package com.galsaza.view.dlg.dlg_options;

import static com.galsaza.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.LoadingDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import standin.speaker.Speaker;
import standin.speaker.SpeakerStandIn;

/** A speaker's settings list (long-press in the speaker list), its pages and the EQ presets, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SpeakerSettingsTest {
    /**
     * A new SpeakerStandIn is made for each test in setUp and closed in tearDown, so speakers and
     * replaced commands never carry over between tests.
     */
    private SpeakerStandIn standIn;
    private Speaker speaker;
    private MusicContentPagersActivity launcher;

    @Before
    public void setUp() throws Exception {
        standIn = new SpeakerStandIn();
        // The capability flags are combined with |; the SPDIF output flag is what lets the Audio
        // output tests pick SPDIF and set its resolution.
        speaker = standIn.add("Kitchen", Speaker.LINE_IN | Speaker.SPDIF_OUT);
        // Set before launch, so the Wi-Fi Status page first shows the 5 GHz switch on, which
        // fiveGhzOnlyIsConfirmedFirst waits for.
        speaker.wlan5gOnly = true;
        // The launched activity is kept because speakerRow searches its device list and openPage
        // reads the intents it starts.
        launcher = AppDriver.launch(standIn);
        // Every test starts from a long-press on this row, so setUp does not return until the row
        // exists.
        waitFor("the speaker", () -> speakerRow() != null);
    }

    @After
    public void tearDown() {
        standIn.close();
    }

    @Test
    public void settingsRowChangesReachTheSpeaker() throws Exception {
        // openSettings returns the dialog itself, and the rows live in its vlist ListView.
        ListView list = openSettings().findViewById(R.id.vlist);
        // The Fan row is waited for before any row is touched; the test clicks its switch near the
        // end.
        waitFor("the IoT rows", () -> row(list, "Fan") != null);
        // The Prompt sound row's checkbox has the same id, cb_sleep_time, as the sleep timer's, so
        // the row found by its text decides which setting changes; here promptStatus goes to 0.
        row(list, "Prompt sound").findViewById(R.id.cb_sleep_time).performClick();
        waitFor("beep off", () -> speaker.promptStatus == 0);
        row(list, "Sleep timer").findViewById(R.id.cb_sleep_time).performClick();
        // A single click on the sleep timer's checkbox starts a 10 minute timer, shown as hours,
        // minutes and seconds.
        waitFor("a 10 minute timer", () -> "0:10:00".equals(text(row(list, "Sleep timer"), R.id.valarm_timedown)));
        // Checking against 9 minutes rather than 10 leaves a minute of slack for the time that
        // passed since the click.
        assertTrue(speaker.shutdownAt > System.currentTimeMillis() + 9 * 60000);
        AlarmRangeBar bar = row(list, "Sleep timer").findViewById(R.id.alarm_rangebar);
        // A down then an up one pixel from the bar's right end picks the range bar's top value,
        // which the row shows as 2:00:00.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, bar.getWidth() - 1, 5, 0));
        }
        waitFor("two hours", () -> "2:00:00".equals(text(row(list, "Sleep timer"), R.id.valarm_timedown)));
        // The brightness bar is looked up in the whole list, not in one row found by text.
        SeekBar brightness = list.findViewById(R.id.vseek_brightness);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch lands at 80 % of the bar's width; the wait below compares the speaker's
            // value with whatever progress that gives.
            brightness.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, brightness.getWidth() * 0.8f, 5, 0));
        }
        // Requiring the value to differ from 500 means an unchanged 500 on the speaker can't
        // satisfy the check.
        waitFor("the brightness", () -> speaker.brightness == brightness.getProgress() && speaker.brightness != 500);
        // The current view is kept so the next wait can tell when the list has put a new view in
        // the timer's place.
        View timerRow = row(list, "Sleep timer");
        // The Fan row's switch turns the fan power to "ON" on the speaker.
        row(list, "Fan").findViewById(R.id.switch_onOff).performClick();
        waitFor("the fan on", () -> "ON".equals(speaker.fanPower));
        // the list redraws its rows; they show the speaker's timer and brightness
        waitFor("the rows again", () -> row(list, "Sleep timer") != timerRow && "2:00:00".equals(text(row(list, "Sleep timer"), R.id.valarm_timedown))
                && list.<SeekBar>findViewById(R.id.vseek_brightness).getProgress() == speaker.brightness);
    }

    @Test
    public void theFirmwareLineTellsWhatIsNew() {
        // The firmware line opens a WhatsNewDialog rather than a page.
        openSettings().findViewById(R.id.vfirmware).performClick();
        Dialog whatsNew = ShadowDialog.getLatestDialog();
        assertTrue(whatsNew instanceof com.galsaza.view.dlg.WhatsNewDialog && whatsNew.isShowing());
        // tv2 holds the version text and tv3 the speaker's release note unchanged.
        assertEquals("V4.6.0", ((TextView) whatsNew.findViewById(R.id.tv2)).getText().toString());
        assertEquals(speaker.releaseNote, ((TextView) whatsNew.findViewById(R.id.tv3)).getText().toString());
        // OK closes the dialog; the assertion after it checks it is no longer showing.
        whatsNew.findViewById(R.id.btn_ok).performClick();
        assertFalse(whatsNew.isShowing());
    }

    @Test
    public void fiveGhzOnlyIsConfirmedFirst() throws Exception {
        ContainerActivity page = openPage("Wi-Fi Status");
        // vtv2 shows the speaker's IP and vtv8 the band, read from the page's decor view.
        assertEquals(speaker.ip, text(page.getWindow().getDecorView(), R.id.vtv2));
        assertEquals("5 GHz", text(page.getWindow().getDecorView(), R.id.vtv8));
        Switch onOff = page.findViewById(R.id.onOff);
        waitFor("the switch on", onOff::isChecked);
        // Turning 5 GHz only off goes straight to the speaker, with no dialog.
        onOff.performClick();
        waitFor("5 GHz only off", () -> !speaker.wlan5gOnly);
        // Turning it back on asks first; cancelling the dialog leaves the switch unchecked and
        // sends nothing.
        onOff.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(onOff.isChecked());
        onOff.performClick();
        // Confirming with OK is what sends the change to the speaker.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor("5 GHz only on", () -> speaker.wlan5gOnly);

        // the page's view made again reads the speaker's "on" that it shows; the next switch-off is sent
        AtomicInteger reads = new AtomicInteger();
        SpeakerStandIn.Command read = standIn.commands.get("getWlanConfig");
        standIn.commands.put("getWlanConfig", (s, args) -> {
            reads.incrementAndGet();
            return read.run(s, args);
        });
        Fragment wifi = page.getSupportFragmentManager().getFragments().get(0);
        // Detach then attach, each with commitNow, rebuilds the fragment's view at once; the new
        // view asks the speaker for its Wi-Fi state.
        page.getSupportFragmentManager().beginTransaction().detach(wifi).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(wifi).commitNow();
        // Exactly one read is awaited, so the rebuilt view reads the state once.
        waitFor("the state read again", () -> reads.get() == 1);
        // The pause gives the read's reply time to arrive, and idling the main looper applies it
        // to the switch before the next click.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Because the switch shows on again, this click is a switch-off and must reach the
        // speaker.
        onOff.performClick();
        waitFor("5 GHz only off again", () -> !speaker.wlan5gOnly);
    }

    @Test
    public void fixedVolumeAndAudioOutput() throws Exception {
        ContainerActivity page = openPage("Audio output");
        // tv_more4 shows the chosen output, "Aux Out" at the start.
        waitFor("the output", () -> "Aux Out".equals(text(page, R.id.tv_more4)));
        // The onOff switch here sets fixed volume, which both the speaker's volumeControl and the
        // app's device status must record as 1.
        page.findViewById(R.id.onOff).performClick();
        waitFor("fixed volume", () -> speaker.volumeControl == 1 && WAApplication.instance.currentDevice.devStatus.volum_control == 1);
        // the app reads the speaker as variable again; the page shows it once the player state is read
        WAApplication.instance.currentDevice.devStatus.volum_control = 0;
        // refresh(null) makes the app read the player state again, and the switch follows the
        // volum_control value just set to 0.
        WAApplication.instance.getDlnaPlayer().refresh(null);
        waitFor("the switch off", () -> !page.<Switch>findViewById(R.id.onOff).isChecked());
        // vlayout4 opens the output choices, where Aux Out's vcheck2 is visible.
        page.findViewById(R.id.vlayout4).performClick();
        waitFor("Aux Out checked", () -> visible(page, R.id.vcheck2));
        // On the output choices, vlayout1 is SPDIF; the same ids mean other rows on the summary
        // page.
        page.findViewById(R.id.vlayout1).performClick();
        waitFor("SPDIF", () -> "SPDIF".equals(speaker.audioOutput) && visible(page, R.id.vcheck1));
        // vback returns to the summary, whose tv_more4 then shows the new output.
        page.findViewById(R.id.vback).performClick();
        waitFor("SPDIF shown", () -> "SPDIF".equals(text(page, R.id.tv_more4)));
    }

    @Test
    public void auxOutLevel() throws Exception {
        ContainerActivity page = openPage("Audio output");
        // tv_more1 shows the aux output level, "2 Vrms" at the start.
        waitFor("2 Vrms", () -> "2 Vrms".equals(text(page, R.id.tv_more1)));
        // Here vlayout1 opens the level choices, with the current level's vcheck1 shown.
        page.findViewById(R.id.vlayout1).performClick();
        waitFor("2 Vrms checked", () -> visible(page, R.id.vcheck1));
        // The third level row sets auxOutLevel to 3, shown as 800 mVrms, and a "Success" toast
        // follows.
        page.findViewById(R.id.vlayout3).performClick();
        waitFor("800 mVrms", () -> speaker.auxOutLevel == 3 && "Success".equals(ShadowToast.getTextOfLatestToast()));
        page.findViewById(R.id.vback).performClick();
        waitFor("800 mVrms shown", () -> "800 mVrms".equals(text(page, R.id.tv_more1)));
    }

    @Test
    public void spdifResolutionWithTestTrack() throws Exception {
        ContainerActivity page = openPage("Audio output");
        // vlayout3 opens the SPDIF resolution page with 48 kHz preselected.
        page.findViewById(R.id.vlayout3).performClick();
        waitFor("48 kHz checked", () -> page.<android.widget.RadioButton>findViewById(R.id.rbh_48).isChecked());
        page.findViewById(R.id.rbh_96).performClick();
        page.findViewById(R.id.rbb_24).performClick();
        // vtxt_connect sends the resolution as rate in Hz, bits and a trailing 0, "96000:24:0"
        // here, and queues a test track that matches it.
        page.findViewById(R.id.vtxt_connect).performClick();
        waitFor("the test track", () -> "96000:24:0".equals(speaker.spdifResolution) && speaker.queue != null);
        assertTrue(speaker.queue.getJSONArray("tracks").getJSONObject(0).getString("playUri").endsWith("MySoul_24bits_96kHz.flac"));
        assertEquals("play", speaker.playStatus);
        // btn_next confirms the test; the page then states the chosen resolution and the player is
        // stopped.
        page.findViewById(R.id.btn_next).performClick();
        waitFor("the result", () -> "Selected output resolution: 24 bits,96 kHz.".equals(text(page, R.id.tv_lab2)));
        waitFor("the player stopped", () -> "stop".equals(speaker.playStatus));
    }

    @Test
    public void spdifAt88kHzIsSentInHertz() throws Exception {
        ContainerActivity page = openPage("Audio output");
        page.findViewById(R.id.vlayout3).performClick();
        waitFor("48 kHz checked", () -> page.<android.widget.RadioButton>findViewById(R.id.rbh_48).isChecked());
        // Only the rate changes, so bits stay at 16; 88 kHz is sent as 88200 Hz and picks the 88.2
        // kHz, 16 bit test file.
        page.findViewById(R.id.rbh_88).performClick();
        page.findViewById(R.id.vtxt_connect).performClick();
        waitFor("the test track", () -> "88200:16:0".equals(speaker.spdifResolution) && speaker.queue != null);
        assertTrue(speaker.queue.getJSONArray("tracks").getJSONObject(0).getString("playUri").endsWith("MySoul_16bits_88.2kHz.flac"));
    }

    @Test
    public void eqPresetThenOff() throws Exception {
        ListView list = openSettings().findViewById(R.id.vlist);
        // The EQ row's right-hand text shows the preset name, or "Off" when EQ is off.
        waitFor("EQ off", () -> "Off".equals(text(row(list, "EQ"), R.id.vtxt_right)));
        pickPreset(list, "Rock");
        waitFor("Rock", () -> speaker.eqOn && "Rock".equals(speaker.eqName) && "Rock".equals(text(row(list, "EQ"), R.id.vtxt_right)));
        // Picking "Off" from the same popup turns eqOn false and the row back to "Off".
        pickPreset(list, "Off");
        waitFor("EQ off again", () -> !speaker.eqOn && "Off".equals(text(row(list, "EQ"), R.id.vtxt_right)));
    }

    @Test
    public void anUnreadablePresetListEndsTheWaitWhenItAnswersLast() throws Exception {
        // getEqList is replaced by a handler that answers after 500 ms with text that is not a
        // preset list.
        standIn.commands.put("getEqList", (speaker, args) -> {
            Thread.sleep(500);
            return "no list";
        });
        ListView list = openSettings().findViewById(R.id.vlist);
        waitFor("the EQ row", () -> row(list, "EQ") != null);
        View eqRow = row(list, "EQ");
        // performItemClick takes the adapter position, which is the child's index plus the first
        // visible position.
        list.performItemClick(eqRow, list.indexOfChild(eqRow) + list.getFirstVisiblePosition(), 0);
        // A LoadingDialog shows while the list is requested; the test passes only when the bad,
        // late reply closes it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        waitFor("the wait ended", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aMicrophoneStatusRowIsDrawn() {
        // The adapter is built directly on a new ListView, with no dialog, to draw a row of type
        // "Microphone_Status".
        ListView list = new ListView(launcher);
        DlgOptionsAdapter adapter = new DlgOptionsAdapter(launcher, list);
        DlgPopupOptionsItemBase item = new DlgPopupOptionsItemBase();
        item.type = "Microphone_Status";
        item.name = "Microphone";
        item.icon = "devicelist_settings_icon";
        adapter.getItems().add(item);
        // getView with a null convert view has to make the row and put the item's name into
        // vtitle.
        assertEquals("Microphone", text(adapter.getView(0, null, list), R.id.vtitle));
    }

    /**
     * Opens the EQ row's popup, clicks the preset whose text matches and waits for the popup to
     * close, so the next step starts with no popup showing.
     */
    private void pickPreset(ListView list, String name) throws Exception {
        View eqRow = row(list, "EQ");
        list.performItemClick(eqRow, list.indexOfChild(eqRow) + list.getFirstVisiblePosition(), 0);
        // The popup is not a dialog, so it is taken from the application shadow's latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView presets = popup.getContentView().findViewById(R.id.vrv);
        waitFor("the presets", () -> row(presets, name) != null);
        row(presets, name).performClick();
        waitFor("the popup closed", () -> !popup.isShowing());
    }

    private Dialog openSettings() {
        // The long-press opens an AlertDialog menu whose first item opens the settings dialog.
        speakerRow().performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The type check ensures the first menu item still opens DlgDevSettingOptions.
        assertTrue(dialog instanceof DlgDevSettingOptions && dialog.isShowing());
        return dialog;
    }

    /** a row of the settings list opens its page in ContainerActivity */
    private ContainerActivity openPage(String rowText) throws Exception {
        ListView list = openSettings().findViewById(R.id.vlist);
        waitFor("the row " + rowText, () -> row(list, rowText) != null);
        View view = row(list, rowText);
        // The row starts ContainerActivity by intent; Robolectric does not run that activity, so
        // the test builds it from the intent.
        list.performItemClick(view, list.indexOfChild(view) + list.getFirstVisiblePosition(), 0);
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ContainerActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the built activity through create, start and resume, and idling afterwards
        // runs the work the page posted.
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private TextView speakerRow() {
        LinearLayout rows = launcher.findViewById(R.id.rt_devices);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            // A prefix match is used because the row text carries more after the name.
            if (row.getText().toString().startsWith("Kitchen")) return row;
        }
        // Returns null while the row is missing, which setUp's wait relies on.
        return null;
    }

    /** the child of a list that shows this text */
    private static View row(ViewGroup list, String text) {
        // Only direct children are tried, and shows searches each child's TextViews, so the whole
        // row is returned, not the inner TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // The whole text must match, so "EQ" doesn't match a longer label.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private static String text(View parent, int id) {
        // A null parent gives null, so a wait on a row not yet drawn keeps polling; a parent
        // without that id would still throw.
        return parent == null ? null : ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(ContainerActivity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    private static boolean visible(ContainerActivity page, int id) {
        View view = page.findViewById(id);
        // False both when the view is missing and when it is hidden or gone.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
