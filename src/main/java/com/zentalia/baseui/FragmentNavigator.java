/*
 * Pops or pushes Tidal pages on the activity's support back stack, with the work done on the main
 * thread through UiUtil. A push opens in FragmentHelper.container, the container the last page
 * opened in.
 */
package com.zentalia.baseui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.mediasource.widget.UiUtil;

/** The activity-side names of FragmentHelper's back stack. */
public class FragmentNavigator {

    public static void popBack(final FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Off the main thread the pop is posted, so it can happen after this method returns.
        UiUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FragmentManager manager = activity.getSupportFragmentManager();
                // With an empty stack nothing is popped, so going back past the first page does
                // nothing here.
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                }
            }
        });
    }

    /** over the page last opened */
    public static void pushFragment(FragmentActivity activity, Fragment fragment, boolean animate) {
        // Uses the container stored by the most recent addFragment call, whichever page made it.
        FragmentHelper.addFragment(activity, fragment, FragmentHelper.container, animate);
    }

    public static void showFragment(FragmentActivity activity, Fragment fragment, int requestCode, boolean animate) {
        pushFragment(activity, fragment, animate);
    }
}
