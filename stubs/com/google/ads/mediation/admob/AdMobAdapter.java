/*
 * Stand-in for the Mobile Ads SDK's AdMob adapter (the SDK is served by no registry here). It is
 * used only as the key of a request's network extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
