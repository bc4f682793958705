/*
 * Hosts the settings detail screen inside the R.id.vfrag_setting container. The first onCreateView
 * inflates the layout, creates a FragContentSettingDetail if none exists, shows it, and makes the
 * root view visible. Later calls return the cached root view, so the detail fragment is switched
 * in only on that first creation.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galsaza.VitOSLite.R;
import com.galsaza.utils.skin.SkinApplier;
import com.galsaza.view.pagesmsccontent.menu_settings.FragContentSettingDetail;

import java.util.Observer;

/**
 * 设置详情
 */

public class FragMenuContentSetting extends RUDY_BaseFragment implements Observer {
    public static boolean settingsVisible = false;

    public FragMenuContentSetting() {
    }

    View rootView;

    /**
     * Created on first use and then reused, so repeated showDetailFragment calls switch to the
     * same instance.
     */
    Fragment detailFragment = null;

    @Override
    public void showDetailFragment() {
        if (detailFragment == null) {
            detailFragment = new FragContentSettingDetail();
        }
        FragmentSwitcher.showFragment(getActivity(), R.id.vfrag_setting, detailFragment, false);
    }

    public void setRootViewVisible() {
        SkinApplier.setVisible(rootView, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached across view re-creations, so inflation and the detail switch happen
        // once per fragment instance.
        if (rootView == null) {
            // With a null parent the layout is not attached here, and its root layout params are
            // not resolved against container.
            rootView = inflater.inflate(R.layout.frag_menu_content_settings, null);
            showDetailFragment();
            setupViews();
            setRootViewVisible();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setupViews() {

    }

}
