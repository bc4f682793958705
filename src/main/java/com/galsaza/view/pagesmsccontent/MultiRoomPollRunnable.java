/*
 * Runs one step of the join poll on the fragment's handler. From 35 seconds after startTime on, it
 * cancels the timer and reports a multi-room timeout. Before that, unless a query is still in
 * flight, it sets requestPending and asks the master for its device list.
 * MultiRoomDeviceListCallback handles the reply.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.GroupQueryAction;
import com.galsaza.app.WAApplication;

class MultiRoomPollRunnable implements Runnable {

    final MultiRoomPollTask outer;

    MultiRoomPollRunnable(MultiRoomPollTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        long timeElapsed = System.currentTimeMillis() - outer.startTime;
        if (timeElapsed >= 35000L) {
            //超时失败
            outer.timer.cancel();
            outer.fragment.requestPending = false;
            outer.fragment.hideProgress();
            WAApplication.instance.showProgressDialog(outer.fragment.getActivity(), false, null);
            WAApplication.instance.showToast(outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
            outer.fragment.processing = false;
            WAApplication.instance.allowRefresh = true;
            return;
        }
        // Skips this tick while the previous reply is outstanding, so queries never overlap; the
        // callback clears the flag.
        if (outer.fragment.requestPending) {
            return;
        }
        outer.fragment.requestPending = true;
        //发起网络请求获取设备列表，目标：发现目标节点的uuid才继续
        GroupQueryAction.queryDeviceList(outer.device, new MultiRoomDeviceListCallback(this));
    }
}
