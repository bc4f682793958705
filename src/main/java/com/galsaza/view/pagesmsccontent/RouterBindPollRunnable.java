/*
 * Runs one step of the router-binding poll on the fragment's handler. From 15 seconds after
 * startTime on, it cancels the timer and shows the timeout toast for the mode. Before that, unless
 * a query is in flight, it sets requestPending and asks the router for its device list.
 * RouterBindDeviceListCallback handles the reply.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.GroupQueryAction;
import com.galsaza.app.WAApplication;

class RouterBindPollRunnable implements Runnable {

    final RouterBindPollTask outer;

    RouterBindPollRunnable(RouterBindPollTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis() - outer.startTime;
        // For example, a tick 15 000 ms after startTime ends the poll, even if a query is still
        // pending.
        if (time >= 15000L) {
            //发现超时
            outer.timer.cancel();
            outer.fragment.requestPending = false;
            outer.fragment.hideProgress();
            WAApplication.instance.showProgressDialog(outer.fragment.getActivity(), false, null);
            if (outer.masking) {
                WAApplication.instance.showToast(outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
            } else {
                WAApplication.instance.showToast(outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
            }
            outer.fragment.processing = false;
            WAApplication.instance.allowRefresh = true;
            return;
        }
        if (outer.fragment.requestPending) {
            return;
        }
        outer.fragment.requestPending = true;
        // The list is queried from the router, not from the device being bound.
        GroupQueryAction.queryDeviceList(outer.router, new RouterBindDeviceListCallback(this));
    }
}
