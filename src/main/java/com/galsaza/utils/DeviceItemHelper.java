package com.galsaza.utils;

import android.text.TextUtils;

import com.galsaza.model.DeviceItem;

/** Keeps a speaker's derived fields in step with its status. */
public class DeviceItemHelper {

    /** a speaker without a name is shown by its network name */
    public static void update(DeviceItem item) {
        if (TextUtils.isEmpty(item.Name)) item.Name = item.ssidName;
    }
}
