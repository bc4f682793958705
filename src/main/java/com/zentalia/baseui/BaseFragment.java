/*
 * Base class for the Tidal pages. onAttach captures the host activity before any view hook runs.
 * onCreateView keeps the inflated layout in rootView for the hooks to search. A page that
 * implements LPDeviceMediaInfoObservable joins AppGlobals' observers in onResume and leaves in
 * onPause, so a paused page gets no media updates. The class also keeps a root-page flag and an
 * optional empty-state TextView.
 */
package com.zentalia.baseui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mediasource.core.AppGlobals;
import com.zentalia.lpmdpkit.observer.LPDeviceMediaInfoObservable;

/**
 * A page of the Tidal UI: it inflates getLayoutId() and then calls the page's hooks initView,
 * initListener and initData. A page that hears the speaker (LPDeviceMediaInfoObservable) is
 * registered while it is resumed.
 */
public abstract class BaseFragment extends Fragment {
    protected View              rootView;
    protected FragmentActivity  activity;
    /**
     * Starts out as this page itself.
     */
    protected Fragment          currentFragment = this;
    private boolean             rootPage;
    private TextView            emptyView;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set here, so the activity is already available in initView, initListener and initData.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are found first, then listeners are attached to them, and data loads last, so
        // anything that fills the views finds them in place.
        initView();
        initListener();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this instanceof LPDeviceMediaInfoObservable) {
            AppGlobals.addObserver((LPDeviceMediaInfoObservable) this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this instanceof LPDeviceMediaInfoObservable) {
            AppGlobals.removeObserver((LPDeviceMediaInfoObservable) this);
        }
    }

    /** a page the host opened first: its back goes to the host */
    public boolean isRootPage() {
        return rootPage;
    }

    public void setRootPage(boolean rootPage) {
        this.rootPage = rootPage;
    }

    public void setEmptyView(TextView emptyView) {
        this.emptyView = emptyView;
    }

    public void showEmpty(boolean show, String text) {
        // Does nothing until a page sets emptyView; the text is set even when the view is being
        // hidden.
        if (emptyView != null) {
            emptyView.setText(text);
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
