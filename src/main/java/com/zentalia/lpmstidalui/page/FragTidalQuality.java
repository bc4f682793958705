/*
 * Lets the user pick the Tidal streaming quality, normal (0), high (1) or HiFi (2), and puts a
 * check icon on the active one. initData asks the host callback for the quality under a 5-second
 * loading dialog. It falls back to the session's quality on error, on a negative value or when no
 * callback is set, and runs again on every resume. A tap stores the new value in TidalSession,
 * broadcasts a local QualityChangeNotify so each registered receiver redraws its check mark, and
 * passes the value to the callback. The receiver is registered in initView and unregistered in
 * onDestroy.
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

import com.mediasource.callback.QualityCallback;
import com.mediasource.core.AppGlobals;
import com.mediasource.tidal.TidalSession;
import com.galsaza.VitOSLite.R;
import com.mediasource.widget.UiUtil;
import com.zentalia.baseui.BaseFragment;
import com.zentalia.baseui.FragmentHelper;

public class FragTidalQuality extends BaseFragment implements View.OnClickListener {
    private View backButton;
    private TextView titleView;

    private TextView normalQualityView;
    private TextView highQualityView;
    private TextView hifiQualityView;
    /**
     * Quality last shown with a check; it is -1 until the first update, so the first tap always
     * differs from it.
     */
    private int currentQuality = -1;

    /**
     * Main-thread handler, so updateCheckedQuality can be called from callbacks and the receiver
     * whatever thread they run on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Rereads the quality from TidalSession instead of the intent, which carries no extras.
     */
    private class QualityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zentalia.lpmstidalui.page.QualityChangeNotify".equals(intent.getAction())) {
                updateCheckedQuality(TidalSession.getInstance().getQuality());
            }
        }
    }

    private QualityChangeReceiver receiver;

    private void sendQualityChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.zentalia.lpmstidalui.page.QualityChangeNotify");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LocalBroadcastManager.getInstance(AppGlobals.context).sendBroadcast(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_tidal_quality;
    }

    @Override
    protected void initData() {
        titleView.setText(AppGlobals.getString(R.string.new_tidal_Quality));
        if (AppGlobals.callback != null) {
            UiUtil.showLoadingDialog(getActivity(), true, 5 * 1000, AppGlobals.getString(R.string.new_tidal_Please_wait));
            AppGlobals.callback.getQuality("tidal", new QualityCallback() {
                @Override
                public void onSuccess(int quality) {
                    // Negative values count as failure and fall back to the session's quality
                    // through onError.
                    if (quality >= 0) {
                        UiUtil.showLoadingDialog(getActivity(), false, 0, "");
                        updateCheckedQuality(quality);
                    } else {
                        onError(new Exception("quality error = " + quality));
                    }
                }

                @Override
                public void onError(Exception ex) {
                    UiUtil.showLoadingDialog(getActivity(), false, 0, "");
                    updateCheckedQuality(TidalSession.getInstance().getQuality());
                }
            });
        } else {
            updateCheckedQuality(TidalSession.getInstance().getQuality());
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A root page hands control back to the host through the callback; otherwise the
                // fragment stack is popped.
                boolean isRoot = isRootPage();
                if (isRoot && AppGlobals.callback != null) {
                    AppGlobals.callback.goBack(currentFragment);
                } else {
                    FragmentHelper.popBack(currentFragment);
                }
            }
        });
        normalQualityView.setOnClickListener(this);
        highQualityView.setOnClickListener(this);
        hifiQualityView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = rootView.findViewById(R.id.tidal_header_back);
        titleView = rootView.findViewById(R.id.tidal_header_title);
        rootView.findViewById(R.id.tidal_header_end_icon).setVisibility(View.GONE);
        normalQualityView = rootView.findViewById(R.id.tidal_quality_normal);
        highQualityView = rootView.findViewById(R.id.tidal_quality_high);
        hifiQualityView = rootView.findViewById(R.id.tidal_quality_hifi);
        rootView.findViewById(R.id.tidal_quality_hifi_score);
        rootView.findViewById(R.id.tidal_quality_master_score);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zentalia.lpmstidalui.page.QualityChangeNotify");
        intentFilter.setPriority(Integer.MAX_VALUE);
        receiver = new QualityChangeReceiver();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped row to a quality code; a view that matches none of the ids keeps 0.
        int quality = 0;
        if (view.getId() == R.id.tidal_quality_normal) {
            quality = 0;
        } else if (view.getId() == R.id.tidal_quality_high) {
            quality = 1;
        } else if (view.getId() == R.id.tidal_quality_hifi) {
            quality = 2;
        } else if (view.getId() == R.id.tidal_quality_master) {
            quality = 3;
        }
        // Tapping the row that is already checked does nothing.
        if (currentQuality == quality) {
            return;
        }
        TidalSession.getInstance().setQuality(quality);
        // 发出去更新UI
        sendQualityChangeBroadcast();
        if (AppGlobals.callback != null) {
            // The callback receives the quality as a string under the "tidal" key.
            AppGlobals.callback.setQuality("tidal", String.valueOf(quality));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager keeps one instance per application, so unregistering through the
        // application context matches the registration made with getContext().
        LocalBroadcastManager.getInstance(AppGlobals.context).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData runs on every resume, so a quality changed elsewhere is shown when the page
        // returns.
        initData();
    }

    private void updateCheckedQuality(final int quality) {
        // Posted to the main thread; all three icons are cleared first, so exactly one row is
        // checked, or none for a value outside 0 to 2.
        handler.post(new Runnable() {
            @Override
            public void run() {
                currentQuality = quality;
                normalQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                highQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                hifiQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (quality == 0) {
                    normalQualityView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            AppGlobals.resources.getDrawable(R.drawable.lpms_icon_quality_checked),
                            null);
                } else if (quality == 1) {

                    highQualityView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            AppGlobals.resources.getDrawable(R.drawable.lpms_icon_quality_checked),
                            null);
                } else if (quality == 2) {
                    hifiQualityView.setCompoundDrawablesWithIntrinsicBounds(null,
                            null,
                            AppGlobals.resources.getDrawable(R.drawable.lpms_icon_quality_checked),
                            null);
                }
            }
        });
    }
}
