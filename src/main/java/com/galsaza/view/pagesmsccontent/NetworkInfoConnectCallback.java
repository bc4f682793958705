/*
 * Continues a multi-room join once the device's network info arrives. It copies the password and
 * security mode onto the device status, then joins `other` to the device and syncs group state.
 * When the WiFi channel reads "0", it first re-queries status through ApConnectCallback, which
 * performs the join afterwards. Errors clear the pending and busy flags and show the multi-room
 * timeout toast.
 */
package com.galsaza.view.pagesmsccontent;

import android.text.TextUtils;

import com.skin.SkinResourcesUtils;
import com.galsaza.action.DeviceActionHelper;
import com.galsaza.action.GroupQueryAction;
import com.galsaza.action.MultiRoomActions;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;

class NetworkInfoConnectCallback implements GroupQueryAction.NetworkInfoListener {

    final FragMenuContentRT fragment;
    final DeviceItem device;
    final DeviceItem other;

    NetworkInfoConnectCallback(FragMenuContentRT fragment, DeviceItem device, DeviceItem other) {
        super();
        this.fragment = fragment;
        this.device = device;
        this.other = other;
    }

    @Override
    public void onNetworkInfo(GetNetWorkItems items) {
        // Both values are copied when either is non-empty, so an empty password or mode can
        // overwrite the stored one.
        if (!TextUtils.isEmpty(items.secureMode) || !TextUtils.isEmpty(items.pwd)) {
            device.devStatus.psk = items.pwd;
            device.devStatus.securemode = items.secureMode;
        }
        AppLog.info("MUZO-UI", "wlanConnectAp WifiChannel: " + device.devStatus.WifiChannel);
        // WifiChannel must be non-null here, because equals is called on it directly.
        if (device.devStatus.WifiChannel.equals("0")) {
            //WiFi信道为0时，先重新获取设备状态，再加组
            DeviceActionHelper.queryStatus(device, new ApConnectCallback(this));
        } else {
            AppLog.info("MUZO-UI", "主音箱加组2");
            MultiRoomActions.joinGroup(other, device);
            FragMenuContentRT.syncGroupState(fragment, other, device);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // No join is sent on this path, so only the flags and UI are reset.
        fragment.requestPending = false;
        fragment.hideProgress();
        WAApplication.instance.showProgressDialog(fragment.getActivity(), false, null);
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinResourcesUtils.getString("devicelist_Multi_room_mode_timed_out__refresh_system"));
        fragment.processing = false;
        WAApplication.instance.allowRefresh = true;
    }
}
