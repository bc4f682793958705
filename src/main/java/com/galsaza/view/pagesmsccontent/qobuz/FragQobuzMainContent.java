/*
 * Shows the signed-in Qobuz account and offers sign-out. open picks this page or the login page by
 * whether the stored user has an auth token. onCreateView inflates the layout and then runs
 * findViews, bindListeners and applySkin in that order, since the other two use the views
 * findViews looks up. Sign-out clears the token, saves the user back and replaces this page with
 * the login page.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galsaza.VitOSLite.R;
import com.galsaza.action.qobuz.QobuzUserManager;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.view.pagesmsccontent.FragmentSwitcher;
import com.skin.SkinResourcesUtils;

import config.ThemeColors;

/** The Qobuz page after login: the signed-in account, and sign-out (ends the session, keeps the user for the login page). */
public class FragQobuzMainContent extends FragQobuzBase {
    private TextView accountView;
    private Button logoutButton;

    public FragQobuzMainContent() {
    }

    /** the side menu's Qobuz entry: this page when the saved user has a session (a token), else the login page, in R.id.vfrag */
    public static void open(Activity activity) {
        QobuzGetUserInfoItem user = QobuzUserManager.getInstance().getUserInfo();
        // A saved user whose token is null, as after sign-out, counts as signed out, so the login
        // page opens while that user stays stored.
        FragQobuzBase page = user == null || user.authToken == null ? new FragQobuzLogin() : new FragQobuzMainContent();
        FragmentSwitcher.showFragment(activity, R.id.vfrag, page, false);
    }

    @Override
    public void findViews() {
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinResourcesUtils.getString("qobuz_Qobuz"));
        accountView = rootView.findViewById(R.id.vaccount);
        logoutButton = rootView.findViewById(R.id.vlogout);
        logoutButton.setText(SkinResourcesUtils.getString("qobuz_Logout"));
        QobuzGetUserInfoItem user = QobuzUserManager.getInstance().getUserInfo();
        // The display name shows above the username; without a saved user the account text keeps
        // its layout default.
        if (user != null) accountView.setText(user.displayName + "\n" + user.username);
        initPageView(rootView);
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vback).setOnClickListener(v -> goBack());
        logoutButton.setOnClickListener(v -> {
            // Only the token is cleared and the rest of the user is saved again; open reads that
            // null token to choose the login page next time.
            QobuzUserManager.getInstance().getUserInfo().authToken = null;
            QobuzUserManager.getInstance().saveUserInfo(QobuzUserManager.getInstance().getUserInfo());
            FragmentSwitcher.showFragment(getActivity(), R.id.vfrag, new FragQobuzLogin(), false);
        });
    }

    @Override
    public void applySkin() {
        accountView.setTextColor(ThemeColors.textColor);
        logoutButton.setTextColor(ThemeColors.buttonTextColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        rootView = inflater.inflate(R.layout.frag_qobuz_main_content, null);
        findViews();
        bindListeners();
        // applySkin comes last because it colours accountView and logoutButton, which stay null
        // until findViews has run.
        applySkin();
        return rootView;
    }
}
