/*
 * Runs on the fragment's handler 10 seconds after GroupCheckTask marks a grouping change done. It
 * stops the poll timer and clears the static check flags and the fragment's busy state, then shows
 * the single-room success toast. For a master-side check (waitForSlaves false with a master), it
 * also sends an ungroup when the store lists no slaves left under the master.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceStore;

import java.util.List;

class GroupCheckDoneRunnable implements Runnable {

    final GroupCheckTask outer;

    GroupCheckDoneRunnable(GroupCheckTask outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void run() {
        FragMenuContentRT.groupChecking = false;
        FragMenuContentRT.onlineFromUpnp = false;
        // The timer keeps firing GroupCheckTask after done is set; cancelling here stops those
        // repeated runs.
        outer.timer.cancel();
        outer.fragment.hideProgress();
        outer.fragment.processing = false;
        WAApplication.instance.allowRefresh = true;
        AppLog.info("Device-Setting", FragMenuContentRT.logPrefix + " doCheckingGroup 单独播放成功 size:" + DeviceManager.getInstance().getDevices().size());
        WAApplication.instance.showProgressDialog(outer.fragment.getActivity(), false, null);
        WAApplication.instance.showToast(outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Single_room_mode_successful"));
        if (!outer.waitForSlaves && outer.master != null) {
            // 主设备已无子设备时，发送UNGROUP
            List<DeviceItem> slaveList = DeviceStore.getInstance().getSlaves(outer.master.uuid);
            // A null list and an empty list both count as no remaining slaves.
            if (slaveList == null || slaveList.size() == 0) {
                DeviceActionHelper.unGroup(outer.master, null);
                AppLog.info("Device-Setting", FragMenuContentRT.logPrefix + " doCheckingGroup ,发送DeviceDebugAction.setUnGroup");
            }
        }
    }
}
