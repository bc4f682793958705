/*
 * Handles the status reply that NetworkInfoConnectCallback requests when the device's WiFi channel
 * reads "0". On success it stores the fresh status, then joins `other` to the device and syncs
 * group state. On error it clears the fragment's pending and busy flags, closes the progress UI
 * and shows the multi-room timeout toast.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.action.MultiRoomActions;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;

class ApConnectCallback implements DeviceActionHelper.DeviceStatusListener {

    /**
     * Gives access to the fragment and to the two devices being grouped.
     */
    final NetworkInfoConnectCallback outer;

    ApConnectCallback(NetworkInfoConnectCallback outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void onDeviceStatus(String uuid, DeviceProperty prop) {
        // The fresh status replaces devStatus before joinGroup is called with this same device
        // object.
        outer.device.devStatus = prop;
        AppLog.info("MUZO-UI", "主音箱加组1");
        MultiRoomActions.joinGroup(outer.other, outer.device);
        FragMenuContentRT.syncGroupState(outer.fragment, outer.other, outer.device);
    }

    @Override
    public void onError(Throwable throwable) {
        outer.fragment.requestPending = false;
        outer.fragment.hideProgress();
        WAApplication.instance.showProgressDialog(outer.fragment.getActivity(), false, null);
        WAApplication.instance.showToast(outer.fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
        outer.fragment.processing = false;
        // allowRefresh is restored together with processing, so refreshing stays off for the whole
        // join attempt.
        WAApplication.instance.allowRefresh = true;
    }
}
