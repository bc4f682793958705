/*
 * Opens the settings list from the toolbar with no speakers, checks its row titles and the
 * version, then follows rows to their targets. The rate row opens a RateDialog whose OK starts a
 * store intent with the "market" scheme, and the User Agreement row opens a web page in
 * ContainerActivity. With AppConfig.newDeviceListStyle the privacy row opens its own page, and
 * with AppConfig.useDeviceFaq and a current device the same row opens the FAQ for that device's
 * project. tearDown clears both static flags, so a failed assertion can't leave them set for later
 * tests.
 */
package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.AppDriver;
import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * RecyclerView has children only for rows on screen, so the tall screen qualifier lets all five
 * rows be read from its children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class SettingsTest {
    @Test
    public void settingsControlListsTheRowsAndARowOpensItsPage() {
        // null passes no SpeakerStandIn, so the app runs without speakers.
        MusicContentPagersActivity activity = AppDriver.launch(null);
        ViewGroup toolbar = activity.findViewById(R.id.vtoolbar);
        // The toolbar's first child opens the settings list, and idling the main looper lets it
        // lay out its rows.
        toolbar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycle_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.vtitle)).getText().toString());
        }
        assertEquals(Arrays.asList("Version", "Send us feedback", "Rate our app", "Privacy Protection Policy", "User Agreement"), rows);
        // The Version row's description shows "1.0".
        assertEquals("1.0", ((TextView) list.getChildAt(0).findViewById(R.id.vdesc)).getText().toString());

        // The child at index 2 is the rate row.
        list.getChildAt(2).performClick();
        android.app.Dialog rate = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(com.galsaza.view.dlg.RateDialog.class, rate.getClass());
        rate.findViewById(R.id.btn_ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store intent is aimed at the store app's package and uses a "market" URI.
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market", store.getData().getScheme());

        // The User Agreement row starts ContainerActivity, which the test builds from the intent.
        list.getChildAt(4).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, page).setup().get();
        assertEquals("User Agreement", ((TextView) container.findViewById(R.id.vtitle)).getText().toString());
        WebView web = container.findViewById(R.id.vweb);
        // The WebView shadow records the last URL loaded, which is checked against the agreement
        // page.
        assertEquals("https://www.example.com/agreement", shadowOf(web).getLastLoadedUrl());

        // the new list style without localized links opens the privacy policy itself
        AppConfig.newDeviceListStyle = true;
        // Row 3 is the privacy policy row, which opens its page while the flag is set.
        list.getChildAt(3).performClick();
        container = Robolectric.buildActivity(ContainerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("https://www.example.com/privacy", shadowOf((WebView) container.findViewById(R.id.vweb)).getLastLoadedUrl());
        // Cleared at once, so the FAQ part runs with the old list style.
        AppConfig.newDeviceListStyle = false;

        // with the speakers' FAQ, its row opens the page of the current speaker's kind
        AppConfig.useDeviceFaq = true;
        // The FAQ row needs a current device whose status names its project.
        WAApplication.instance.currentDevice = new DeviceItem();
        WAApplication.instance.currentDevice.devStatus.project = "Mirror";
        // The list is opened again so it is rebuilt with the FAQ flag; row 3 becomes FAQ.
        toolbar.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.recycle_view)).getChildAt(3).performClick();
        container = Robolectric.buildActivity(ContainerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("FAQ", ((TextView) container.findViewById(R.id.vtitle)).getText().toString());
        // The FAQ address ends with the project name in lower case, "mirror" for "Mirror".
        assertEquals("https://www.example.com/faq/mirror", shadowOf((WebView) container.findViewById(R.id.vweb)).getLastLoadedUrl());
    }

    @After
    public void tearDown() {
        AppConfig.useDeviceFaq = false;
        AppConfig.newDeviceListStyle = false;
    }
}
