/*
 * Each callback names the ad by its id and type; errors also carry a numeric code and a message.
 */
package com.torvavex.ads.listener;

/**
 * Ad events that BuguAdSdk reports to the game.
 */
public interface IAdsListener {
    void buguAdsLoaded(String buguAdsId, String adsType);

    void buguAdsShown(String buguAdsId, String adsType);

    void buguAdsClicked(String buguAdsId, String adsType);

    void buguAdsClosed(String buguAdsId, String adsType);

    void buguAdsVideoComplete(String buguAdsId, String adsType);

    void buguAdsError(String buguAdsId, String adsType, int errorCode, String errorMsg);
}
