package com.galsaza.view.dlg.extenddlg;

import android.view.KeyEvent;
import android.view.View;

/** What an ExtendDialog tells its owner: its view is made, it was dismissed, the back key was pressed. */
public interface ExtendDialogListener {
    void onViewCreated(View view);

    void onDismiss();

    void onKeyEvent(int keyCode, int repeatCount, KeyEvent event);
}
