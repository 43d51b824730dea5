/*
 * Stand-in for the Mobile Ads SDK's full-screen callback (the SDK is served by no registry here).
 * Each method does nothing until a subclass overrides it.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
