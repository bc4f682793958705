/*
 * Sends the on or off state to the speaker, then records the same value with RadioStreamStore, and
 * last posts a list redraw to the main thread. A failure of either call is logged and toasted, and
 * the redraw still follows, so the rows re-read whatever state is kept.
 */
package com.galsaza.view.dlg.dlg_options;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.DeviceActionHelper;
import com.galsaza.action.log.logger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesmsccontent.radionet.storage.RadioStreamStore;
import com.skin.SkinResourcesUtils;

/** Switches a speaker's status light, keeps the state the speaker took and redraws the list. */
public class DeviceStatusLightTask implements Runnable {
    private final DlgOptionsAdapter adapter;
    private final boolean on;
    private final DeviceItem device;

    public DeviceStatusLightTask(DlgOptionsAdapter adapter, boolean on, DeviceItem device) {
        this.adapter = adapter;
        this.on = on;
        this.device = device;
    }

    @Override
    public void run() {
        try {
            // If this call throws, the store below is left unchanged.
            DeviceActionHelper.setStatusLight(device, on);
            RadioStreamStore.setEnabled(WAApplication.instance, on);
        } catch (Exception e) {
            AppLog.error("Settings", "status light: " + e);
            WAApplication.instance.showToast(null, true, SkinResourcesUtils.getString("Failed"));
        }
        new Handler(Looper.getMainLooper()).post(adapter::notifyDataSetChanged);
    }
}
