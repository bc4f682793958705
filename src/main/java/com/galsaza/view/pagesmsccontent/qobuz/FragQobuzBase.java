/*
 * Base class for the pages shown in R.id.vfrag. Subclasses fill rootView and override findViews,
 * bindListeners and applySkin, which do nothing here, then call initPageView to colour the page.
 * Progress shows through the application's dialog, and goBack removes this fragment through
 * FragmentSwitcher.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentSwitcher;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;

import config.ThemeColors;

/** Base of the Qobuz pages in R.id.vfrag: the page's views, its progress dialog and back. */
public class FragQobuzBase extends RUDY_BaseFragment {
    public View rootView;
    public ProgressDialogItem progressDialogItem = new ProgressDialogItem();

    public void findViews() {
    }

    public void bindListeners() {
    }

    public void applySkin() {
    }

    /** colours the page and its header */
    public void initPageView(View view) {
        view.setBackgroundColor(ThemeColors.backgroundColor);
        View header = view.findViewById(R.id.vheader);
        // A layout may lack a header or title, so each is coloured only when found.
        if (header != null) header.setBackgroundColor(ThemeColors.headerBackgroundColor);
        TextView title = view.findViewById(R.id.vtitle);
        if (title != null) title.setTextColor(ThemeColors.headerTitleColor);
    }

    public void showProgressDialog(ProgressDialogItem item) {
        // Shows or hides the dialog according to item.visible, on item.cxt.
        WAApplication.instance.showProgressDialog(item.cxt, item.visible, item.message);
    }

    public void hideProgressDialog() {
        // Hides through the context in this page's own progressDialogItem, not through the item
        // last given to showProgressDialog.
        WAApplication.instance.showProgressDialog(progressDialogItem.cxt, false, null);
    }

    /** closes this page */
    public void goBack() {
        FragmentSwitcher.remove(getActivity(), this);
    }

    /** what the progress dialog shows, and where */
    public static class ProgressDialogItem {
        public Activity cxt;
        public String message;
        public boolean visible;
        public boolean bNavigationBackClick;
        public boolean bAutoDefineDialog;
    }
}
