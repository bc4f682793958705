/*
 * Timer task that polls for the result of a grouping change for up to 50 seconds from startTime.
 * With waitForSlaves set, it is done once any listed slave is known to DeviceManager. Otherwise it
 * waits for the static removeFromSlaveList and onlineFromUpnp flags, then drops the target,
 * promotes the first slave if needed and saves; a 5-second fallback also counts as done. Once
 * done, GroupCheckDoneRunnable is posted a single time, guarded by the fragment's retryScheduled
 * flag.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceStore;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class GroupCheckTask extends TimerTask {

    final FragMenuContentRT fragment;
    /**
     * Shared reference point for both the 50-second timeout and the 5-second fallback.
     */
    final long startTime;
    final Timer timer;
    final boolean waitForSlaves;
    final List slaves;
    final DeviceItem master;

    GroupCheckTask(FragMenuContentRT fragment, long startTime, Timer timer, boolean waitForSlaves, List slaves, DeviceItem master) {
        super();
        this.fragment = fragment;
        this.startTime = startTime;
        this.timer = timer;
        this.waitForSlaves = waitForSlaves;
        this.slaves = slaves;
        this.master = master;
    }

    @Override
    public void run() {
        long timeStartCheckGroup = System.currentTimeMillis();
        // For example, a run 50 000 ms or more after startTime cancels the timer and reports a
        // single-room timeout. It returns without posting the done runnable.
        if (timeStartCheckGroup - this.startTime >= 50000L) {
            //超时失败，UI通知
            timer.cancel();
            FragMenuContentRT.groupChecking = false;
            FragMenuContentRT.onlineFromUpnp = false;
            fragment.hideProgress();
            WAApplication.instance.showProgressDialog(fragment.getActivity(), false, null);
            WAApplication.instance.showToast(fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Single_room_mode_timed_out__refresh_system"));
            fragment.processing = false;
            WAApplication.instance.allowRefresh = true;
            AppLog.info("Device-Setting", FragMenuContentRT.logPrefix + " doCheckingGroup 等待已超时");
            return;
        }
        // done marks the check as finished, which schedules GroupCheckDoneRunnable.
        boolean done = false;
        // One slave coming online is enough. An empty slaves list never sets done here, so only
        // the timeout ends that check.
        if (waitForSlaves) {
            //判断从设备上线状况
            for (Iterator iterator = slaves.iterator(); iterator.hasNext(); ) {
                DeviceItem item = (DeviceItem) iterator.next();
                if (DeviceManager.getInstance().getDevice(item.uuid) != null) {
                    done = true;
                    break;
                }
            }
        } else {
            //判断主机上线状况
            AppLog.info("Device-Setting", FragMenuContentRT.logPrefix + " doCheckingGroup removeFromSlaveList:" + FragMenuContentRT.removeFromSlaveList + ", onlineFromUPNP:" + FragMenuContentRT.onlineFromUpnp);
            // Both flags must be set before the target is dropped locally and the list is
            // refreshed.
            if (FragMenuContentRT.removeFromSlaveList && FragMenuContentRT.onlineFromUpnp) {
                //从本地移除并刷新设备列表
                DeviceStore.getInstance().remove(FragMenuContentRT.targetUuid);
                DeviceManager.getInstance().refresh();
                // Promotion happens only when the refresh leaves no device under the target uuid.
                if (DeviceManager.getInstance().getDevice(FragMenuContentRT.targetUuid) == null) {
                    //将首个设备本地更新为主设备、已连接状态
                    DeviceItem slave = (DeviceItem) slaves.get(0);
                    DeviceItem slaveMap = DeviceManager.ssdpDevices.get(slave.uuid);
                    if (slaveMap != null) {
                        slave.IP = slaveMap.IP;
                        slave.pendSlave = "master";
                        slave.Router = "";
                        slave.RouterAlias = "";
                        slave.devStatus.setInternet(1);
                        slave.IP = slaveMap.devStatus.apcli0;
                        slave.devStatus.ssid = slave.ssidName;
                        WAApplication.instance.deviceUpdater.updateDevice(slave);
                    }
                }
                // Saved whether or not a promotion took place.
                DeviceManager.getInstance().save();
                done = true;
            } else {
                // For example, a run 6 000 ms after startTime sets done, yet still goes on to
                // promote the former slave in the same run.
                if (System.currentTimeMillis() - startTime > 5000L) {
                    //等待保底超时
                    done = true;
                }
                //找到子设备，本地更改为主设备
                DeviceItem formerSlave = DeviceStore.getInstance().get(FragMenuContentRT.targetUuid);
                if (formerSlave != null) {
                    AppLog.info("Device-Setting", "本地解组，找到子设备，本地更改为主设备");
                    formerSlave.pendSlave = "master";
                    formerSlave.Router = "";
                    formerSlave.RouterAlias = "";
                    formerSlave.devStatus.setInternet(1);
                    formerSlave.devStatus.ssid = formerSlave.ssidName;
                    WAApplication.instance.deviceUpdater.updateDevice(formerSlave);
                    DeviceStore.getInstance().remove(FragMenuContentRT.targetUuid);
                }
            }
        }
        //标记变组成功
        if (done) {
            // retryScheduled keeps later ticks from posting a second done runnable while the timer
            // continues during the 10-second delay.
            if (!fragment.retryScheduled) {
                fragment.retryScheduled = true;
                fragment.handler.postDelayed(new GroupCheckDoneRunnable(this), 10000L);
            }
        }
        // The list is notified on every tick, done or not.
        WAApplication.instance.deviceListNotifier.notifyChanged();
        long timeEndCheckGroup = System.currentTimeMillis();
        System.out.println("实际耗时(ms) " + (timeEndCheckGroup - timeStartCheckGroup));
    }
}
