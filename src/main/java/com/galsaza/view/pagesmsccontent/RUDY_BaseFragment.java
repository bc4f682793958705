package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galsaza.model.menuslide.MenuSlideManager;

import java.util.Observable;
import java.util.Observer;

/** Base of the content pages: each shows its detail page, and hears the side menu's messages while it lives. */
public class RUDY_BaseFragment extends Fragment implements Observer {
    /** set when the side menu switched to another speaker */
    public static boolean deviceChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MenuSlideManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        MenuSlideManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    public void showDetailFragment() {
    }

    /** a MenuSlideManager message (MessageMenuObject), on the thread that sent it */
    @Override
    public void update(Observable observable, Object data) {
    }
}
