/*
 * Asks a master speaker about its group through DeviceActionHelper.send and turns each JSON answer
 * into app objects for a listener. In the two parsing methods, a parse or cast failure goes to
 * onError and returns, so the success call is not also made, and a transport failure is forwarded
 * unchanged. getSlaveStatus does no parsing and hands the caller's callback straight through. With
 * a null master, send reports a failure, so the listener hears onError.
 */
package com.galsaza.action;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;
import com.galsaza.utils.http.ActionCallback;
import com.galsaza.utils.http.ActionResponse;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Questions about a group, asked of its master. */
public class GroupQueryAction {

    public interface DeviceListListener {
        void onSuccess(List<DeviceItem> list);

        void onError(Throwable throwable);
    }

    public interface NetworkInfoListener {
        void onNetworkInfo(GetNetWorkItems items);

        void onError(Throwable throwable);
    }

    /** the status JSON of a slave (by its IP), as its master knows it */
    public static void getSlaveStatus(DeviceItem master, DeviceItem slave, ActionCallback callback) {
        DeviceActionHelper.send(master, "getSlaveStatus:" + slave.IP, callback);
    }

    /** the slaves of master ({"slaves":n,"slave_list":[...]}), each with master as its Router */
    public static void queryDeviceList(DeviceItem master, DeviceListListener listener) {
        DeviceActionHelper.send(master, "getSlaveList", new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                List<DeviceItem> list = new ArrayList<>();
                try {
                    // optJSONArray gives null when slave_list is missing or is not an array. The
                    // null check in the loop then yields an empty list and onSuccess, not an
                    // error; for example, {"slaves":0} with no slave_list gives an empty list.
                    JSONArray slaves = new JSONObject(((ActionResponse) response).body).optJSONArray("slave_list");
                    for (int i = 0; slaves != null && i < slaves.length(); i++) {
                        DeviceItem slave = DeviceItem.withJsonConvert(slaves.getJSONObject(i));
                        // Router and RouterAlias are overwritten with the master's uuid and Name,
                        // whatever the slave's own JSON held.
                        slave.Router = master.uuid;
                        slave.RouterAlias = master.Name;
                        list.add(slave);
                    }
                } catch (Exception e) {
                    listener.onError(e);
                    // Returning here drops any slaves already parsed, so one bad entry fails the
                    // whole list.
                    return;
                }
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onError(exception);
            }
        });
    }

    /** the secure mode and password of the Wi-Fi that master offers the speakers joining its group */
    public static void getNetworkInfo(DeviceItem master, NetworkInfoListener listener) {
        DeviceActionHelper.send(master, "getNetworkInfo", new ActionCallback() {
            @Override
            public void onSuccess(Object response) {
                GetNetWorkItems items;
                try {
                    items = new Gson().fromJson(((ActionResponse) response).body, GetNetWorkItems.class);
                } catch (Exception e) {
                    listener.onError(e);
                    return;
                }
                listener.onNetworkInfo(items);
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onError(exception);
            }
        });
    }
}
