package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The timer tick only posts to the fragment's handler, so the poll logic and its flags run on that
 * handler's thread, not the timer thread.
 */
class MultiRoomPollTask extends TimerTask {

    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final DeviceItem device;
    final DeviceItem target;

    MultiRoomPollTask(FragMenuContentRT rt, long l, Timer timer1, DeviceItem item, DeviceItem item1) {
        super();
        this.fragment = rt;
        this.startTime = l;
        this.timer = timer1;
        this.device = item;
        this.target = item1;
    }

    @Override
    public void run() {
        fragment.handler.post(new MultiRoomPollRunnable(this));
    }
}
