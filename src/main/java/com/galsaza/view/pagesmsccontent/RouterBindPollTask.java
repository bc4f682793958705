package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Same pattern as MultiRoomPollTask: the timer only posts to the fragment handler. masking true
 * means single-room mode and false means multi-room, which picks the messages.
 */
class RouterBindPollTask extends TimerTask {

    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final boolean masking;
    final DeviceItem router;
    final DeviceItem device;

    RouterBindPollTask(FragMenuContentRT rt, long l, Timer timer1, boolean masking1, DeviceItem router1, DeviceItem device1) {
        super();
        this.fragment = rt;
        this.startTime = l;
        this.timer = timer1;
        this.masking = masking1;
        this.router = router1;
        this.device = device1;
    }

    @Override
    public void run() {
        fragment.handler.post(new RouterBindPollRunnable(this));
    }
}
