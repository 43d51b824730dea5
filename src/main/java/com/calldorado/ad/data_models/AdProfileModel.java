/*
 * One ad placement: the ad unit id to request (Q, T) and the zone sent with every event (g).
 * F tells whether test ads are to be served, which is so in a debuggable app.
 */
package com.calldorado.ad.data_models;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Serializable;

public class AdProfileModel implements Serializable {

    private String adUnitId;
    private final String zone;

    public AdProfileModel(String adUnitId, String zone) {
        this.adUnitId = adUnitId;
        this.zone = zone;
    }

    public String Q() {
        return adUnitId;
    }

    public void T(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String g() {
        return zone;
    }

    public boolean F(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
