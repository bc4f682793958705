/*
 * Shows a modal, untitled confirmation dialog whose message and two button labels come from the
 * caller. Cancel only closes it, while ok runs the registered listener first and then closes it.
 * Text colors are taken from the shared theme values once, at construction.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;

import config.ThemeColors;

public class CancelOkDialog extends Dialog {
    private View contentView;
    private final TextView contentText;
    private final TextView cancelButton;
    private final TextView okButton;
    private OkListener okListener;

    public CancelOkDialog(Context context) {
        super(context, R.style.CustomDialog);
        Window win = getWindow();
        // Window features have to be requested before setContentView below, because Android throws
        // if a feature is requested after content has been added.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable built without a color is transparent, so only the inflated layout's own
        // background shows.
        win.setBackgroundDrawable(new ColorDrawable());
        // Back presses do not close the dialog, which leaves the two buttons as the only way to
        // dismiss it.
        setCancelable(false);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_cancel_ok, null);
        setContentView(contentView);

        contentText = contentView.findViewById(R.id.tv_content);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        okButton = contentView.findViewById(R.id.btn_ok);

        contentText.setTextColor(ThemeColors.contentTextColor);
        cancelButton.setTextColor(ThemeColors.buttonTextColor);
        okButton.setTextColor(ThemeColors.buttonTextColor);

        cancelButton.setOnClickListener(v -> dismiss());
        okButton.setOnClickListener(v -> {
            // The listener must be set through setOkListener before ok can be tapped, because it
            // is invoked directly. It runs before the dialog closes.
            okListener.onOk();
            dismiss();
        });
    }

    public void setTexts(final String contentText, final String cancelButtonText, final String okButtonText) {
        this.contentText.setText(contentText);
        this.cancelButton.setText(cancelButtonText);
        this.okButton.setText(okButtonText);
    }

    public void setOkListener(OkListener okListener) {
        this.okListener = okListener;
    }

    public interface OkListener {
        void onOk();
    }
}
