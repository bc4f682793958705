/*
 * Shows the signed-in account page with the header title, subscription text, username and current
 * playback quality, plus buttons to go back, open the quality picker and sign out. The
 * BaseFragment hooks share the work: initView binds the views and registers a local broadcast
 * receiver, initListener wires the clicks, and initData fills in the text, so initData depends on
 * views bound in initView. The quality label comes from the host callback when one exists, with a
 * loading dialog shown meanwhile, and falls back to the session's own value. A quality-change
 * broadcast re-reads the session value, and the receiver is unregistered in onDestroy.
 */
package com.zentalia.lpmstidalui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.mediasource.core.AppGlobals;
import com.musicservice.core.HostCallback;
import com.mediasource.callback.QualityCallback;
import com.mediasource.tidal.TidalSession;
import com.musicservice.tidal.account.TidalAccountStore;
import com.galsaza.VitOSLite.R;
import com.mediasource.widget.UiUtil;

public class FragTidalAccount extends BaseFragment {

    private View backButton, qualityItem, signOutView;
    private TextView titleView, accountNameView, subscriptionView, qualityView;
    /**
     * Labels indexed directly by the integer quality value, built in initData and read by
     * showQuality and the receiver.
     */
    private String[] qualityNames;
    /**
     * Bound to the main looper so results arriving from other threads can update views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private QualityChangeReceiver qualityReceiver;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_tidal_account;
    }

    @Override
    protected void initData() {
        // The order defines the mapping from quality value to label: 0 is Normal, 1 is High, 2 is
        // HIFI.
        qualityNames = new String[]{
                AppGlobals.getString(R.string.new_tidal_Normal),
                AppGlobals.getString(R.string.new_tidal_High),
                AppGlobals.getString(R.string.new_tidal_HIFI)};

        titleView.setText(AppGlobals.getString(R.string.new_tidal_Account));
        subscriptionView.setText(TidalSession.getInstance().getSubscription());
        TidalUserInfo userInfo = TidalAccountStore.getUserInfo();
        // With no stored user info, or no user inside it, the name view keeps its layout text.
        if (userInfo != null && userInfo.getUser() != null) {
            accountNameView.setText(userInfo.getUser().getUsername());
        }

        // When quality is unsupported the whole row is hidden, so its click listener cannot be
        // reached.
        if (TidalSession.getInstance().isQualitySupported()) {
            if (AppGlobals.callback != null) {
                // The dialog opens before the request, and both callback paths close it.
                UiUtil.showLoadingDialog(getActivity(), true, 5000L, AppGlobals.getString(R.string.new_tidal_Please_wait));
                AppGlobals.callback.getQuality("tidal", new QualityCallback() {
                    @Override
                    public void onError(Exception e) {
                        UiUtil.showLoadingDialog(getActivity(), false, 0L, "");
                        // On failure the session's own quality is shown instead of the host's.
                        showQuality(TidalSession.getInstance().getQuality());
                    }

                    @Override
                    public void onSuccess(int quality) {
                        // A negative value counts as a failure: for example -1 goes through
                        // onError, which closes the dialog and shows the session quality.
                        if (quality >= 0) {
                            UiUtil.showLoadingDialog(getActivity(), false, 0L, "");
                            showQuality(quality);
                        } else {
                            onError(new Exception("quality error = " + quality));
                        }
                    }
                });
            } else {
                // Without a host callback there is no request and no dialog, and the session value
                // is shown at once.
                showQuality(TidalSession.getInstance().getQuality());
            }
        } else {
            qualityItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavigator.popBack(activity);
            }
        });

        qualityItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragTidalQuality quality = new FragTidalQuality();
                FragmentNavigator.pushFragment(activity, quality, true);
            }
        });

        signOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sign-out is handled by the host; without a callback the click does nothing.
                HostCallback callback = AppGlobals.callback;
                if (callback != null) {
                    callback.signOut(activity, TidalSession.getInstance().getAccountId());
                }
            }
        });
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.tidal_header_back);

        titleView = rootView.findViewById(R.id.tidal_header_title);
        rootView.findViewById(R.id.tidal_header_end_icon).setVisibility(View.GONE);

        accountNameView = rootView.findViewById(R.id.tidal_account_name);
        subscriptionView = rootView.findViewById(R.id.tidal_account_subscription);
        qualityView = rootView.findViewById(R.id.tidal_account_quality);
        qualityItem = rootView.findViewById(R.id.tidal_account_quality_item);
        signOutView = rootView.findViewById(R.id.tidal_account_sign_out);

        IntentFilter filter = new IntentFilter();
        // The same action string is checked in onReceive, so the two must change together.
        filter.addAction("com.zentalia.lpmstidalui.page.QualityChangeNotify");
        filter.setPriority(Integer.MAX_VALUE);
        qualityReceiver = new QualityChangeReceiver();
        // Registered here and unregistered in onDestroy, so each view creation should be paired
        // with a destroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(qualityReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(qualityReceiver);
    }

    /**
     * Posting lets host callbacks on any thread set the label, and the index goes straight into
     * qualityNames.
     */
    private void showQuality(final int index) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                qualityView.setText(qualityNames[index]);
            }
        });
    }

    private class QualityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.zentalia.lpmstidalui.page.QualityChangeNotify".equals(action)) {
                // The intent carries no value; the label is re-read from the session's current
                // quality.
                qualityView.setText(qualityNames[TidalSession.getInstance().getQuality()]);
            }
        }
    }
}
