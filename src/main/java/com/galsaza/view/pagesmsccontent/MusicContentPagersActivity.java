/*
 * Builds the launcher screen. onCreate sets the layout and adds three controls to R.id.vtoolbar: a
 * settings button, the now-playing control and a ⋮ button. It fills the side-menu and speaker-list
 * containers only on a fresh start. Pages chosen from the toolbar or the ⋮ menu are put into
 * R.id.vfrag, and goBack pops the fragment back stack by one entry. The privacy check runs on
 * every create and shows its dialog until the agreement flag is stored in the app_settings
 * preferences.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;
import com.galsaza.app.TidalHost;
import com.galsaza.view.dlg.MoreMenuDialog;
import com.galsaza.view.dlg.PrivacyPolicyDialog;
import com.skin.SkinResourcesUtils;

import config.AppConfig;

/** The launcher: the side menu, the page area R.id.vfrag and the speaker list. */
public class MusicContentPagersActivity extends FragmentActivity {
    /** the plain preference that keeps the user's agreement to the privacy policy */
    public static final String PREFS = "app_settings";
    /**
     * The key of the boolean in PREFS; it reads as false when absent, so a first start or cleared
     * app data shows the dialog again.
     */
    public static final String PRIVACY_AGREED = "privacy_agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_content_pagers);
        Button settings = new Button(this);
        settings.setText(SkinResourcesUtils.getString("content_Settings"));
        settings.setOnClickListener(v -> FragmentSwitcher.showFragment(this, R.id.vfrag, new FragMenuContentSetting(), true));
        ((ViewGroup) findViewById(R.id.vtoolbar)).addView(settings);
        ((ViewGroup) findViewById(R.id.vtoolbar)).addView(new NowPlayingControl(this));
        Button more = new Button(this);
        more.setText("\u22ee");
        more.setOnClickListener(v -> showMoreMenu());
        ((ViewGroup) findViewById(R.id.vtoolbar)).addView(more);
        // Fragments already in the activity come back with the saved state, so adding them again
        // after a restore would put a second copy in each container.
        if (savedInstanceState == null) {
            FragmentSwitcher.showFragment(this, R.id.vfrag_menu, new FragMenuContentCT(), false);
            FragmentSwitcher.showFragment(this, R.id.vfrag_devices, new FragMenuContentRT(), false);
        }
        // This runs after the screen is built, so the dialog opens over the finished layout.
        showPrivacyPolicyUntilAgreed();
    }

    /** the ⋮ menu: the music (the Tidal pages' My Music) and the streams that presets are made of */
    private void showMoreMenu() {
        MoreMenuDialog menu = new MoreMenuDialog(this, 0, 0, AppConfig.hidePresetManagement, true);
        menu.setMusicMgtText(SkinResourcesUtils.getString("mymusic_My_Music"));
        menu.setPresetMgtText(SkinResourcesUtils.getString("newadddevice_open_network_stream"));
        menu.setListener(new MoreMenuDialog.MoreMenuListener() {
            @Override
            public void onMusicMgtClick() {
                // Each handler closes the menu before opening its target, so the menu does not
                // stay on top of the new page.
                menu.dismissIfShowing();
                TidalHost.openTidalHome(MusicContentPagersActivity.this);
            }

            @Override
            public void onPresetMgtClick() {
                menu.dismissIfShowing();
                FragmentSwitcher.showFragment(MusicContentPagersActivity.this, R.id.vfrag, new FragOpenNetWorkStream(), true);
            }
        });
        menu.showAt();
    }

    /** the privacy dialog until the user agrees; declining leaves the app */
    private void showPrivacyPolicyUntilAgreed() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        // Once the flag is stored, no dialog is shown.
        if (prefs.getBoolean(PRIVACY_AGREED, false)) return;
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, R.style.CustomDialog);
        // Back and outside taps cannot close the dialog, so only its two buttons end it.
        dialog.setCancelable(false);
        dialog.setConfirmListener(v -> {
            // apply writes to disk in the background but updates the in-memory value at once, so a
            // later check in the same process already sees true.
            prefs.edit().putBoolean(PRIVACY_AGREED, true).apply();
            dialog.dismiss();
        });
        dialog.setCancelListener(v -> {
            dialog.dismiss();
            // Declining stores nothing and closes the activity, so the dialog appears again on the
            // next launch.
            finish();
        });
        dialog.show();
    }

    /** back one page in R.id.vfrag */
    public void goBack(boolean animate) {
        // The pop happens only when the stack has an entry; popBackStack is asynchronous and takes
        // effect on the next pass of the fragment manager.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }
}
