/*
 * Receives the router's device list for a router-binding poll. It looks for the device's uuid with
 * pendMask "mask" in single-room mode, or "unmask" in multi-room mode. On a match it records the
 * router on the entry, stops the timer, stores the entry, copies pendMask to the in-memory device
 * and clears pendingDevice. It then ends the busy state and shows the success toast for the chosen
 * mode. requestPending is cleared after every reply.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.GroupQueryAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceStore;

import java.util.List;

class RouterBindDeviceListCallback implements GroupQueryAction.DeviceListListener {

    final RouterBindPollRunnable runnable;

    RouterBindDeviceListCallback(RouterBindPollRunnable runnable) {
        super();
        this.runnable = runnable;
    }

    @Override
    public void onError(Throwable throwable) {
        // The timer is not cancelled on error, so polling continues until the 15-second timeout.
        runnable.outer.fragment.requestPending = false;
    }

    @Override
    public void onSuccess(List<DeviceItem> list) {
        int i = 0;
        boolean found = false;
        DeviceItem item = null;
        DeviceItem temp;
        do {
            if (i >= list.size()) {
                break;
            }
            temp = list.get(i);
            // For example, with masking true an entry with the right uuid but pendMask "unmask" is
            // skipped, and the poll keeps waiting.
            if (runnable.outer.masking && temp.uuid.equals(runnable.outer.device.uuid) && temp.pendMask.equals("mask")) {
                //单机模式refresh成功
                found = true;
                item = temp;
                break;
            } else if (!runnable.outer.masking && temp.uuid.equals(runnable.outer.device.uuid) && temp.pendMask.equals("unmask")) {
                //多房间模式refresh成功
                found = true;
                item = temp;
                break;
            }
            i++;
        } while (true);
        if (found) {
            //路由器绑定成功
            item.Router = runnable.outer.router.uuid;
            item.RouterAlias = runnable.outer.router.Name;
            //保存更新项，关闭定时器
            runnable.outer.timer.cancel();
            DeviceStore.getInstance().put(item.uuid, item);
            //主动更新内存中的设备
            DeviceItem inMemory = DeviceManager.getInstance().getDevice(item.uuid);
            if (inMemory != null) {
                inMemory.pendMask = item.pendMask;
            }
            WAApplication.instance.pendingDevice = null;
            //关闭传菊花，UI通知
            runnable.outer.fragment.hideProgress();
            WAApplication.instance.showProgressDialog(runnable.outer.fragment.getActivity(), false, null);
            if (runnable.outer.masking) {
                WAApplication.instance.showToast(runnable.outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Single_room_mode_successful"));
            } else {
                WAApplication.instance.showToast(runnable.outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Multi_room_mode_successful"));
            }
            runnable.outer.fragment.processing = false;
            WAApplication.instance.allowRefresh = true;
        }
        // Cleared after both a match and a miss, so the next tick can query again.
        runnable.outer.fragment.requestPending = false;
    }
}
