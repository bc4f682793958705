package com.galsaza.view.dlg.msgdlg;

import android.app.Activity;

/** What a message dialog shows: a title, a message and the confirm button's text. */
public class MessageDlgItem {
    public Activity activity;
    public String title;
    public String message;
    public String btnConfimText;
    public int btnConfimColor;
}
