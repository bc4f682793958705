/*
 * Receives the device list that MultiRoomPollRunnable queried from the master and looks for the
 * join target's uuid. When it is found, the callback stops the poll timer, stores the returned
 * entry and copies the master's DLNA volume if AppConfig.syncVolume is set. It then pushes the
 * device updates, ends the busy state, shows multi-room success and, if enabled, starts a group
 * check. Success, a miss and an error all clear requestPending, so the next tick can query again.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.GroupQueryAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceStore;

import config.AppConfig;

import java.util.List;

class MultiRoomDeviceListCallback implements GroupQueryAction.DeviceListListener {

    final MultiRoomPollRunnable runnable;

    MultiRoomDeviceListCallback(MultiRoomPollRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onError(Throwable throwable) {
        // The timer is not cancelled here, so the next tick retries until the 35-second timeout.
        runnable.outer.fragment.hideProgress();
        runnable.outer.fragment.requestPending = false;
    }

    @Override
    public void onSuccess(List<DeviceItem> list) {
        // Linear scan. slave ends as the last entry inspected but is used only when found is true.
        int i = 0;
        DeviceItem slave = null;
        boolean found = false;
        do {
            if (i >= list.size()) {
                break;
            }
            slave = list.get(i);
            if (slave.uuid.equals(runnable.outer.target.uuid)) {
                found = true;
                break;
            }
            i++;
        } while (true);
        if (found) {
            runnable.outer.timer.cancel();
            //更新从机数据
            boolean isSameModel = AppConfig.syncVolume;
            DeviceStore.getInstance().put(slave.uuid, slave);
            if (isSameModel) {
                slave.devInfoExt.setDlnaCurrentVolume(runnable.outer.device.devInfoExt.getDlnaCurrentVolume());
            }
            WAApplication.instance.deviceUpdater.updateDevice(slave);
            WAApplication.instance.deviceUpdater.updateDeviceByUuid(slave.uuid);
            //更新主机数据
            if (isSameModel) {
                runnable.outer.fragment.syncSlaveState(runnable.outer.device, slave);
            }
            //通知执行加组成功逻辑
            runnable.outer.fragment.hideProgress();
            WAApplication.instance.showProgressDialog(runnable.outer.fragment.getActivity(), false, null);
            WAApplication.instance.showToast(runnable.outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Multi_room_mode_successful"));
            runnable.outer.fragment.processing = false;
            WAApplication.instance.allowRefresh = true;
            // Optional follow-up check on the master after a successful join.
            if (AppConfig.refreshAfterJoin) {
                runnable.outer.fragment.startGroupCheck(runnable.outer.device);
            }
        }
        // Cleared even when the target is missing, so the poll keeps querying on later ticks.
        runnable.outer.fragment.requestPending = false;
    }
}
