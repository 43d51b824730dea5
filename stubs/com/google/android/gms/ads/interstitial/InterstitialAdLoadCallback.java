/*
 * Stand-in for the Mobile Ads SDK's interstitial load callback (the SDK is served by no registry
 * here). Each method does nothing until a subclass overrides it.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
