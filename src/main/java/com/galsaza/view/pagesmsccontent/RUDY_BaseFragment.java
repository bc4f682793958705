package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

/** The base of the launcher's pages. */
public class RUDY_BaseFragment extends Fragment {
    /** the side menu switched to another speaker; pages reload what they show of it */
    public static boolean deviceChanged;
}
