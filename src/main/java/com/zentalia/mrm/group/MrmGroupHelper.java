package com.zentalia.mrm.group;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

/** Multi-room group checks. */
public class MrmGroupHelper {

    /** the speaker's status names its group's master, so its slave list need not be read */
    public static boolean supportsGroupStatus(DeviceItem item) {
        return item.devStatus != null && !TextUtils.isEmpty(item.devStatus.master_uuid);
    }
}
