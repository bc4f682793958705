/*
 * Static helpers that replace, hide or remove fragments through a FragmentActivity's support
 * fragment manager and walk its back stack. Every call does nothing for an activity that is not a
 * FragmentActivity, and each transaction built here commits allowing state loss.
 */
package com.galsaza.view.pagesmsccontent;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Puts pages into a container of the activity, on its back stack. */
public class FragmentSwitcher {

    public static void showFragment(Activity activity, int containerId, Fragment fragment, boolean addToBackStack) {
        if (!(activity instanceof FragmentActivity)) return;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction().replace(containerId, fragment);
        // With the back stack entry, back undoes the replacement; without it, the old page is not
        // restored.
        if (addToBackStack) transaction.addToBackStack(null);
        // Committing allowing state loss succeeds even after the activity saved its state, though
        // the change may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /** back one page; the activity itself goes back when its stack is empty */
    public static void goBack(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return;
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // popBackStack is asynchronous: the entry leaves once the manager runs its pending work.
        if (manager.getBackStackEntryCount() > 0) manager.popBackStack();
        else activity.onBackPressed();
    }

    /** a page's back notice (AppConfig.backNotifyEnabled): back one page */
    public static void notifyBack(Activity activity) {
        goBack(activity);
    }

    public static void hide(Activity activity, Fragment fragment) {
        if (!(activity instanceof FragmentActivity)) return;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void remove(Activity activity, Fragment fragment) {
        if (!(activity instanceof FragmentActivity)) return;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
