/*
 * Wraps an Android Dialog that is built lazily from settings the owner makes between construction
 * and the first show. The constructor queues show() on the main looper, so setters called in the
 * same turn take effect. The window is built once, and later setter calls don't change it. The
 * listener gets the inflated view before the first display, then every dismissal and each back-key
 * release.
 */
package com.galsaza.view.dlg.extenddlg;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.VitOSLite.R;

/**
 * A dialog of one content layout, as a sheet from the bottom or centred, full screen or not. It
 * shows itself on the main thread's next turn, once its owner has set it up; hide() keeps it for
 * a later show, dismiss() ends it.
 */
public class ExtendDialog {
    private final FragmentActivity activity;
    private int layoutId;
    private boolean showFromBottom;
    private boolean fullScreen;
    private boolean cancelable = true;
    private boolean dismissed;
    private ExtendDialogListener listener;
    private Dialog dialog;

    public ExtendDialog(FragmentActivity activity) {
        this.activity = activity;
        // When constructed on the main thread, this runs after the caller's current task returns.
        new Handler(Looper.getMainLooper()).post(this::show);
    }

    public void setContentLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    public void setShowFromBottom(boolean showFromBottom) {
        this.showFromBottom = showFromBottom;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setListener(ExtendDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // After dismiss(), or once the activity is finishing, show() does nothing, and this
        // includes the queued call.
        if (dismissed || activity.isFinishing()) return;
        if (dialog == null) {
            View view = LayoutInflater.from(activity).inflate(layoutId, null);
            dialog = new Dialog(activity, R.style.CustomDialog);
            dialog.setContentView(view);
            dialog.setCancelable(cancelable);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(showFromBottom ? Gravity.BOTTOM : Gravity.CENTER);
            dialog.setOnDismissListener(d -> {
                if (listener != null) listener.onDismiss();
            });
            dialog.setOnKeyListener((d, keyCode, event) -> {
                // Only the release of the back key is consumed and handed to the listener; every
                // other key event goes on to the dialog's default handling.
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
                if (listener != null) listener.onKeyEvent(keyCode, event.getRepeatCount(), event);
                return true;
            });
            if (listener != null) listener.onViewCreated(view);
        }
        dialog.show();
    }

    public void hide() {
        if (dialog != null) dialog.hide();
    }

    public void dismiss() {
        // Marking dismissed first also stops the show() queued by the constructor when dismiss
        // comes before it.
        dismissed = true;
        if (dialog != null) dialog.dismiss();
    }
}
