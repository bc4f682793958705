/*
 * Sends a power change for one IoT device of a speaker, caches the speaker's reply in
 * HomeNetworksResponse and posts a list redraw to the main thread. The row type picks the device,
 * and the cached reply is what the list's light and fan rows read when they are redrawn.
 */
package com.galsaza.view.dlg.dlg_options;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.DeviceActionHelper;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks.HomeNetworksResponse;
import com.google.gson.Gson;
import com.skin.SkinResourcesUtils;

/** Switches the IoT light or fan (by the row type) of a speaker, keeps its answer and redraws the list. */
public class HomeNetworksPowerTask implements Runnable {
    private final DlgOptionsAdapter adapter;
    private final DeviceItem device;
    private final int rowType;
    private final boolean on;

    public HomeNetworksPowerTask(DlgOptionsAdapter adapter, DeviceItem device, int rowType, boolean on) {
        this.adapter = adapter;
        this.device = device;
        this.rowType = rowType;
        this.on = on;
    }

    @Override
    public void run() {
        // Only the light row type maps to "light"; every other type is sent as "fan".
        String kind = rowType == adapter.TYPE_HOMENETWORKS_LIGHT ? "light" : "fan";
        try {
            String body = DeviceActionHelper.setHomeNetworksPower(device, kind, on);
            // On a failed call the cache keeps its previous answer, so the redraw shows the old
            // state.
            HomeNetworksResponse.putResponse(device.uuid, new Gson().fromJson(body, HomeNetworksResponse.class));
        } catch (Exception e) {
            AppLog.error("Settings", kind + " power: " + e);
            WAApplication.instance.showToast(null, true, SkinResourcesUtils.getString("Failed"));
        }
        new Handler(Looper.getMainLooper()).post(adapter::notifyDataSetChanged);
    }
}
