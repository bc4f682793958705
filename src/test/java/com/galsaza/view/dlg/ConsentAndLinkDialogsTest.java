/*
 * Launches MusicContentPagersActivity under Robolectric without setting the privacy agreement, so
 * each launch begins with the consent dialog. The tests cover agreeing, declining, the
 * companion-app link dialog and the more menu.
 */
package com.galsaza.view.dlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentAndLinkDialogsTest {
    /**
     * Unlike AppDriver.launch, this leaves the privacy preference as it is.
     */
    private MusicContentPagersActivity launch() {
        return Robolectric.buildActivity(MusicContentPagersActivity.class).setup().get();
    }

    @Test
    public void privacyDialogShowsUntilAgreedAndItsLinkOpensThePolicy() {
        MusicContentPagersActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());

        TextView info = dialog.findViewById(R.id.tv_info);
        Spanned text = (Spanned) info.getText();
        // The link is chosen by where its span begins: only the span that starts at this text's
        // index is clicked.
        int privacyAt = text.toString().indexOf("<<Northwind Audio Privacy");
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.getSpanStart(link) == privacyAt) link.onClick(info);
        }
        // The link starts ContainerActivity with tag privacy_details and pos 1. Building that
        // activity from the same intent shows which URL its web view loads.
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("privacy_details", details.getStringExtra("FRAGMENT_TAG"));
        assertEquals(1, details.getIntExtra("pos", -1));
        WebView web = Robolectric.buildActivity(ContainerActivity.class, details).setup().get().findViewById(R.id.vweb);
        assertEquals("https://www.example.com/privacy", shadowOf(web).getLastLoadedUrl());

        dialog.findViewById(R.id.vconfirm).performClick();
        assertFalse(dialog.isShowing());
        // After confirming, a new launch opens no new dialog, so the latest dialog is still this
        // one.
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void decliningThePrivacyPolicyLeavesTheApp() {
        MusicContentPagersActivity activity = launch();
        // Cancel finishes the activity, and a new launch shows the consent again.
        ShadowDialog.getLatestDialog().findViewById(R.id.vcancel).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(launch() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void alexaLinkWithoutTheCompanionAppOpensItsStorePage() {
        MusicContentPagersActivity activity = launch();
        // Robolectric's package manager has no companion app installed, so OK is expected to open
        // the store page and close the dialog.
        SpotifyLinkDialog dialog = new SpotifyLinkDialog(activity);
        dialog.show();
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.amazon.dee.app", store.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMoreMenuLeadsToThePagesItNames() {
        MusicContentPagersActivity activity = launch();
        // Consent is confirmed first, so the more menu becomes the latest dialog. The more button
        // is the toolbar's last child.
        ShadowDialog.getLatestDialog().findViewById(R.id.vconfirm).performClick();
        android.view.ViewGroup toolbar = activity.findViewById(R.id.vtoolbar);
        toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MoreMenuDialog && menu.isShowing());
        assertEquals("My Music", ((TextView) menu.findViewById(R.id.vtxt_music_mgt)).getText().toString());
        menu.findViewById(R.id.vpresetlayout).performClick();
        // Idling the main looper lets the pending fragment transaction run before vfrag is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.vfrag)
                instanceof com.galsaza.view.pagesmsccontent.FragOpenNetWorkStream);
        // with preset management hidden, the menu shows no preset row
        config.AppConfig.hidePresetManagement = true;
        // hidePresetManagement is a static field, so finally resets it even when the assertion
        // fails.
        try {
            toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
            assertEquals(android.view.View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.vpresetlayout).getVisibility());
        } finally {
            config.AppConfig.hidePresetManagement = false;
        }
    }
}
