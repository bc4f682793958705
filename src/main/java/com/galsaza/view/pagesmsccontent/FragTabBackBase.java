package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

/** Base of the pages with a header and a back button: find the views, set the listeners, colour them. */
public class FragTabBackBase extends Fragment {
    public void initViews() {
    }

    public void setListeners() {
    }

    public void applyTheme() {
    }
}
