package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galsaza.VitOSLite.R;
import com.mediasource.widget.UiUtil;

/**
 * Opens the Tidal pages on the activity's one back stack: a new page goes over the page of its
 * container, which is hidden until back pops the new one.
 */
public class FragmentHelper {
    /** where the last page opened; at first the launcher's page area */
    static int container = R.id.vfrag;

    public static void addFragment(final FragmentActivity activity, final Fragment fragment, final int containerId, boolean animate) {
        if (activity == null) {
            return;
        }
        container = containerId;
        UiUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = activity.getSupportFragmentManager();
                Fragment top = manager.findFragmentById(containerId);
                FragmentTransaction transaction = manager.beginTransaction();
                if (top != null) {
                    transaction.hide(top);
                }
                transaction.add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        });
    }

    /** opens fragment in the container of host's page (the outermost page host sits in) */
    public static void addFragment(Fragment host, Fragment fragment, boolean animate) {
        Fragment page = host;
        while (page.getParentFragment() != null) {
            page = page.getParentFragment();
        }
        addFragment(host.getActivity(), fragment, page.getId(), animate);
    }

    public static void popBack(Fragment fragment) {
        FragmentNavigator.popBack(fragment == null ? null : fragment.getActivity());
    }
}
