package com.galsaza.view.pagesmsccontent;

import androidx.fragment.app.Fragment;

import java.util.Observable;
import java.util.Observer;

/** Base of the content pages: each shows its detail page, and hears the side menu's messages. */
public class RUDY_BaseFragment extends Fragment implements Observer {
    /** set when the side menu switched to another speaker */
    public static boolean deviceChanged = false;

    public void showDetailFragment() {
    }

    @Override
    public void update(Observable observable, Object data) {
    }
}
