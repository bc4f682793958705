package com.mediasource.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galsaza.app.WAApplication;

/** The loading dialog, the main thread and the keyboard, for the Tidal pages. */
public class UiUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** shows the app's loading dialog for at most timeout ms, or with show false hides it */
    public static void showLoadingDialog(Activity activity, boolean show, long timeout, String message) {
        if (show) {
            WAApplication.instance.showLoadingWithTimeout(activity, timeout, message);
        } else {
            WAApplication.instance.showProgressDialog(activity, false, null);
        }
    }

    public static void dismissDialog(Activity activity) {
        showLoadingDialog(activity, false, 0, null);
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    /** true when the keyboard was open and is now closed */
    public static boolean hideKeyboard(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return manager != null && manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
