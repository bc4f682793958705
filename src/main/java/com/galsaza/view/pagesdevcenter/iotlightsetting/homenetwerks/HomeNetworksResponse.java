package com.galsaza.view.pagesdevcenter.iotlightsetting.homenetwerks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The power of the IoT light and fan a speaker switches ("ON"/"OFF"), as the speaker last told it
 * (getHomeNetworksPower), kept by speaker and kind ("light_power_type", "fan_power_type").
 */
public class HomeNetworksResponse {
    private static final Map<String, HomeNetworksResponse> items = new ConcurrentHashMap<>();

    public String light_power;
    public String fan_power;

    /** null when the speaker has told no such device */
    public static HomeNetworksResponse getResponseItem(String uuid, String key) {
        return items.get(uuid + "/" + key);
    }

    /** keeps the answer under the kinds it tells */
    public static void putResponse(String uuid, HomeNetworksResponse response) {
        if (response == null) return;
        if (response.light_power != null) items.put(uuid + "/light_power_type", response);
        if (response.fan_power != null) items.put(uuid + "/fan_power_type", response);
    }
}
