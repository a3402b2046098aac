// Stand-in for the ad server (an ad service, not rebuilt here): it answers each request at once
// with the ads put in for its slot.
package com.miui.zeus.mimo.sdk.server.invoker;

import com.miui.zeus.mimo.sdk.server.api.AdInfo;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestInvoker {
    private static final RequestInvoker INSTANCE = new RequestInvoker();

    private final Map<String, List<AdInfo>> inventory = new ConcurrentHashMap<>();

    public static RequestInvoker getInstance() {
        return INSTANCE;
    }

    /**
     * Puts an ad into the inventory of the slot it names as its ad unit.
     */
    public void addAd(AdInfo adInfo) {
        if (!inventory.containsKey(adInfo.getAdUnit())) {
            inventory.put(adInfo.getAdUnit(), new ArrayList<AdInfo>());
        }
        inventory.get(adInfo.getAdUnit()).add(adInfo);
    }

    public void invoke(AdRequest request) {
        List<AdInfo> ads = inventory.get(request.slotId);
        request.callback.onSuccess(ads == null ? new ArrayList<AdInfo>() : new ArrayList<>(ads));
    }
}
