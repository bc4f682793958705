package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;

/** The launcher: the side menu, the page area R.id.vfrag and the speaker list. */
public class MusicContentPagersActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_content_pagers);
        if (savedInstanceState == null) FragmentSwitcher.show(this, R.id.vfrag_devices, new FragMenuContentRT(), false);
    }

    /** back one page in R.id.vfrag */
    public void goBack(boolean animate) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }
}
