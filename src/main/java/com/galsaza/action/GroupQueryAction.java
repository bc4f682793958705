package com.galsaza.action;

import com.galsaza.action.url.RequestUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.HttpRequester;

/** Questions about a group, asked of its master. */
public class GroupQueryAction {

    /** the status JSON of a slave (by its IP), as its master knows it */
    public static void getSlaveStatus(DeviceItem master, DeviceItem slave, ActionCallback callback) {
        HttpRequester.getInstance(master.devStatus.security)
                .request(RequestUrls.getHttpApiUrl(master.IP, "getSlaveStatus:" + slave.IP), callback);
    }
}
