/*
 * Keeps at most one message dialog in a static field: show dismisses the previous one before
 * making the next, and dismiss closes it and forgets it.
 */
package com.galsaza.view.dlg;

import android.text.TextUtils;
import android.view.View;

import com.galsaza.VitOSLite.R;
import com.galsaza.view.dlg.msgdlg.MessageDlgItem;
import com.skin.SkinResourcesUtils;

/** Shows one message at a time in a CancelOkDialog; the confirm button calls the given listener. */
public class MessageDlgHelper {
    private static CancelOkDialog dialog;

    public static void show(MessageDlgItem item, View.OnClickListener confirmListener) {
        dismiss();
        // A null item or activity shows nothing, yet the previous dialog is already gone.
        if (item == null || item.activity == null) return;
        CancelOkDialog shown = new CancelOkDialog(item.activity);
        // With no title, only the message shows.
        shown.setTexts(TextUtils.isEmpty(item.title) ? item.message : item.title + "\n" + item.message,
                SkinResourcesUtils.getString("Cancel"), item.btnConfimText);
        shown.setOkListener(() -> {
            // The listener gets the dialog's OK button as its view.
            if (confirmListener != null) confirmListener.onClick(shown.findViewById(R.id.btn_ok));
        });
        dialog = shown;
        shown.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
