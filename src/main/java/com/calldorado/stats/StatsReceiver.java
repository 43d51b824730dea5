/*
 * Records ad events: each event adds one to its count in the private SharedPreferences file
 * "StatsReceiver", keyed by the event name, and is written to the log with all its details.
 */
package com.calldorado.stats;

import android.content.Context;
import android.content.SharedPreferences;

import ads.AdLogger;

import com.calldorado.ad.data_models.AdProfileModel;

public class StatsReceiver {

    private static final String TAG = StatsReceiver.class.getSimpleName();

    public static synchronized void b(Context context, AdProfileModel adProfileModel, String event,
                                      String provider, String adUnitId, String zone) {
        SharedPreferences prefs = context.getSharedPreferences("StatsReceiver", Context.MODE_PRIVATE);
        prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        AdLogger.d(TAG, "event=" + event + ", provider=" + provider + ", adUnitId=" + adUnitId
                + ", zone=" + zone + ", profile=" + adProfileModel);
    }
}
