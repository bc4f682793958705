/*
 * Timer task for the multi-room join poll. Each tick only posts a MultiRoomPollRunnable to the
 * fragment's handler, so the checks and UI work run on the handler's thread rather than the timer
 * thread.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

class MultiRoomPollTask extends TimerTask {

    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final DeviceItem device;
    final DeviceItem target;

    MultiRoomPollTask(FragMenuContentRT fragment, long startTime, Timer timer, DeviceItem device, DeviceItem target) {
        super();
        this.fragment = fragment;
        this.startTime = startTime;
        this.timer = timer;
        this.device = device;
        this.target = target;
    }

    @Override
    public void run() {
        fragment.handler.post(new MultiRoomPollRunnable(this));
    }
}
