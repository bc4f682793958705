/*
 * Timer task for the router-binding poll. Each tick posts a RouterBindPollRunnable to the
 * fragment's handler, so the checks and UI updates run on the handler's thread.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

class RouterBindPollTask extends TimerTask {

    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    /**
     * True selects single-room mode (pendMask "mask"); false selects multi-room mode ("unmask").
     */
    final boolean masking;
    final DeviceItem router;
    final DeviceItem device;

    RouterBindPollTask(FragMenuContentRT fragment, long startTime, Timer timer, boolean masking, DeviceItem router, DeviceItem device) {
        super();
        this.fragment = fragment;
        this.startTime = startTime;
        this.timer = timer;
        this.masking = masking;
        this.router = router;
        this.device = device;
    }

    @Override
    public void run() {
        fragment.handler.post(new RouterBindPollRunnable(this));
    }
}
