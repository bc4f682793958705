package com.galsaza.view.pagesmsccontent;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;
import com.galsaza.view.dlg.PrivacyPolicyDialog;
import com.skin.SkinResourcesUtils;

/** The launcher: the side menu, the page area R.id.vfrag and the speaker list. */
public class MusicContentPagersActivity extends FragmentActivity {
    /** the plain preference that keeps the user's agreement to the privacy policy */
    public static final String PREFS = "app_settings";
    public static final String PRIVACY_AGREED = "privacy_agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_content_pagers);
        Button settings = new Button(this);
        settings.setText(SkinResourcesUtils.getString("content_Settings"));
        settings.setOnClickListener(v -> FragmentSwitcher.show(this, R.id.vfrag, new FragMenuContentSetting(), true));
        ((ViewGroup) findViewById(R.id.vtoolbar)).addView(settings);
        ((ViewGroup) findViewById(R.id.vtoolbar)).addView(new NowPlayingControl(this));
        if (savedInstanceState == null) {
            FragmentSwitcher.show(this, R.id.vfrag_menu, new FragMenuContentCT(), false);
            FragmentSwitcher.show(this, R.id.vfrag_devices, new FragMenuContentRT(), false);
        }
        showPrivacyPolicyUntilAgreed();
    }

    /** the privacy dialog until the user agrees; declining leaves the app */
    private void showPrivacyPolicyUntilAgreed() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getBoolean(PRIVACY_AGREED, false)) return;
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, R.style.CustomDialog);
        dialog.setCancelable(false);
        dialog.setConfirmListener(v -> {
            prefs.edit().putBoolean(PRIVACY_AGREED, true).apply();
            dialog.dismiss();
        });
        dialog.setCancelListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    /** back one page in R.id.vfrag */
    public void goBack(boolean animate) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }
}
