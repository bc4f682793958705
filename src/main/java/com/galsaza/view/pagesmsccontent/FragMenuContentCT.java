package com.galsaza.view.pagesmsccontent;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.VitOSLite.R;

/** The side menu in R.id.vfrag_menu. */
public class FragMenuContentCT extends Fragment {
    public static boolean slideMenuEnabled = true;

    /** lets (or stops) the user use the side menu */
    public static void setSlideMenuEnabled(Activity activity, boolean enabled) {
        slideMenuEnabled = enabled;
        View menu = activity == null ? null : activity.findViewById(R.id.vfrag_menu);
        if (menu != null) menu.setEnabled(enabled);
    }
}
