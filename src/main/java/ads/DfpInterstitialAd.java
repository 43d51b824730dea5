/*
 * Loads a Google Ad Manager interstitial and shows it once it is ready, logging each stage as an
 * event and counting requests, loads, failures and shows in AdStats. The constructor only stores
 * the context, profile and callback. loadAd builds a request from targeting pairs and
 * comma-separated keywords, then starts an asynchronous load. InterstitialLoadCallback stores the
 * result, sets adLoaded and notifies listeners. showAd displays the ad only after a successful load,
 * and FullScreenCallback logs display and close, starting a 1.1 s impression timer on display and
 * cancelling it on close.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.stats.StatsReceiver;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * context, adProfileModel, requestCallback, loadListener, targetingSource and logAdEvent are not
 * declared here and come from AdController.
 */
public class DfpInterstitialAd extends AdController
{
    static final String TAG = "CTb"; // loggar
    /**
     * Set only in onAdLoaded and cleared by releaseAd; showAd returns false while it is null.
     */
    InterstitialAd interstitialAd; // DFP annonsen

    /**
     * Reset to false at the start of every loadAd and set true in onAdLoaded, so an ad from an
     * earlier load cannot be shown while a new request is pending or after that request failed.
     */
    boolean adLoaded; // whether the ad is loaded
    /**
     * Holds the timer from the latest startImpressionTimer call, so cancelImpressionTimer and the
     * dismiss callback can stop it before it logs.
     */
    CountDownTimer impressionTimer; // timer to fire impression event

    /**
     * Placera context, profilmodellen och listeners i main AD classen.
     * @param context context
     * @param adProfileModel profilmodellen som innehåller inställningar
     * @param callback requestcallback
     */
    public DfpInterstitialAd(Context context, AdProfileModel adProfileModel,
                             AdRequestCallback callback){
        super();
        this.context = context;
        this.adProfileModel = adProfileModel;
        requestCallback = callback;
    }

    /**
     * Inställningar för annonsen, targeting, account-id etc.
     * @return bundle av targeting relaterade inställningar
     */
    private Bundle buildTargetingBundle()
    {
        CalldoradoApplication.V(context).y();

        // Each targeting value is URL-encoded as UTF-8 and stored under its unchanged key; for
        // example, the value "a b&c" becomes "a+b%26c".
        Bundle extras = new Bundle();
        Hashtable<String, String> targetingData = buildTargetingMap();

        for (String key : targetingData.keySet())
        {
            try
            {
                String target = URLEncoder.encode(targetingData.get(key), "UTF-8");
                extras.putString(key, target);
                AdLogger.d(TAG, "Tageting info: " + key + "=" + target);
            } catch (UnsupportedEncodingException e)
            {
                // Every Java platform must support UTF-8, so this branch is not expected to run;
                // if it did, only that key would be left out of the bundle.
                e.printStackTrace();
            }
        }
        return extras; // retunera bundle
    }

    /**
     * Bygg en hashmap av targeting-par (nyckel, värde)
     */
    private Hashtable<String, String> buildTargetingMap()
    {
        // With no targetingSource, or a null list from it, the map stays empty and the request
        // carries an empty extras bundle.
        Hashtable<String, String> targetingData = new Hashtable<String, String>();

        List<String> targeting = null;
        if (targetingSource != null)
        {
            targeting = targetingSource.getTargeting();
        }

        if (targeting != null)
        {
            Iterator<String> iterator = targeting.iterator();
            while (iterator.hasNext())
            {
                try
                {
                    // Consecutive elements form one pair, key first and value second: [age, 30,
                    // city, X] gives age=30 and city=X. With an odd count the second next() throws
                    // on the last element, the catch swallows it and the loop ends, so the
                    // unpaired key is dropped. A null key or value makes Hashtable.put throw,
                    // which skips that pair. A repeated key keeps its last value.
                    targetingData.put(iterator.next(), iterator.next());
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return targetingData; // returna data
    }

    /**
     * Starta en timer som skickar impression
     *
     */
    public void startImpressionTimer()
    {
        // Does nothing on its 100 ms ticks and logs the impression once, 1100 ms after starting,
        // unless it is cancelled first. It is started from onAdShowedFullScreenContent, so the count
        // begins at display.
        impressionTimer = new CountDownTimer(1100, 100)
        {
            @Override
            public void onTick(long l)
            {
            }

            @Override
            public void onFinish()
            {
                logAdEvent(context, "ad_interstitial_impression", "dfp",
                        (adProfileModel == null ? "" : adProfileModel.Q()), adProfileModel.g());
            }
        }.start();
    }

    @Override
    /**
     * Släpp på objektet, tömmer annonsen innan auto-destroy.
     */
    public void releaseAd()
    {
        // Only the ad reference is dropped and adLoaded keeps its value, but showAd checks the
        // reference first, so it returns false until a new load succeeds.
        interstitialAd = null;
        System.gc();
    }

    @Override
    /**
     * Cancel the impression event timer.
     */
    public void cancelImpressionTimer()
    {
        // Does nothing when no timer has been started yet.
        if(impressionTimer != null)
        {
            impressionTimer.cancel();
        }
    }

    @Override
    /**
     * Ladda interstitial via Googles SDK
     * @param context skicka med context till annonsen
     */
    public void loadAd(final Context context)
    {
        // Replaces the constructor's context for showAd; the load callbacks keep their own copy
        // inside InterstitialLoadCallback.
        this.context = context;
        adLoaded = false;
        // Ladda annons profil med adUnitID
        if(adProfileModel != null) {
            // When F(context) is true, a fixed ad unit string is written into the profile through
            // T; otherwise the value from Q() is written back through T unchanged.
            if (adProfileModel.F(context))
            {
                adProfileModel.T("ca-app-pub-3940256099942544/1033173712");
            }
            else
            {
                adProfileModel.T(adProfileModel.Q());
            }
            AdLogger.d(TAG, "adProfileModel.getAdunitID() = " + adProfileModel.Q());
        }
        // Created for each request, so its callbacks report with the context passed to this loadAd
        // call.
        InterstitialLoadCallback interstitialLoadCallback = new InterstitialLoadCallback(context);
        // Targeting bundle 
        Bundle remoteTargetingBundle = buildTargetingBundle();
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        // Keywords are split on commas without trimming, so "news, sports" adds "news" and "
        // sports"; a null or empty string adds no keywords.
        AdKeywords.init(context);
        String keywords = AdKeywords.get(context);

        if (!TextUtils.isEmpty(keywords)) {
            String[] keywordsList = keywords.split(",");
            for (String keyword : keywordsList) { builder.addKeyword(keyword); }
        }

        // Bygg buildern
        builder.addNetworkExtrasBundle(AdMobAdapter.class, remoteTargetingBundle);
        // The targeting bundle has to be attached as AdMob adapter network extras before build()
        // to reach the request.
        AdManagerAdRequest interstitialRequest =  builder.build();

        // Om adprofilen inte är null -> begär en interstitial async via SDK
        if(adProfileModel != null && adProfileModel.Q() != null){

            // Reached only with a profile whose Q() is non-null; otherwise the built request is
            // dropped, no callback fires and adLoaded stays false.
            AdLogger.d(TAG, "loading DFP interstitial");
            // The value from Q() is passed as the ad unit id. The result arrives asynchronously in
            // interstitialLoadCallback, and the request counter below rises as soon as the load
            // starts, not when it completes.
            InterstitialAd.load(
                    context,
                    adProfileModel.Q(),
                    interstitialRequest,
                    interstitialLoadCallback
            );
            // uppdatera statistik
            StatsReceiver.b(context, adProfileModel, "ad_interstitial_requested",
                    "dfp", adProfileModel == null ? "" : adProfileModel.Q(), adProfileModel.g());
            AdStats.counters().setInterstitialRequests(AdStats.counters().getInterstitialRequests() + 1);
        }
    }

    @Override
    /**
     * Verifiera att annonsen inte är null och visa den.
     */
    public boolean showAd()
    {
        // Returns true only when the ad reference is set and adLoaded is true. true means show was
        // called, not that display succeeded; display and close are reported later through
        // FullScreenCallback.
        if(interstitialAd != null){
            //run ad
            AdLogger.d(TAG, "Trying to display interstitial");
            if(adLoaded){
                AdLogger.d(TAG, "Displaying loaded interstitial");
                AdStats.counters().setInterstitialShows(AdStats.counters().getInterstitialShows() + 1);
                // The cast requires the stored context, set by the constructor and replaced by
                // each loadAd, to be an Activity; any other Context throws ClassCastException
                // here.
                interstitialAd.show((Activity)context);
            }
            else
            {
                AdLogger.w(TAG, "Interstitial not loaded");
                return  false;
            }
            return true;
        }
        AdLogger.w(TAG, "Can't display interstitial because it is null");
        return false;
    }

    @Override
    public boolean isRewarded()
    {
        // Fixed to false, so callers treat this controller as non-rewarded.
        return  false;
    }

    /**
     * Interstitial ad load callback
     */
    class InterstitialLoadCallback extends InterstitialAdLoadCallback
    {

        /**
         * Captured at loadAd time. It shadows the outer context field in this class and in
         * FullScreenCallback, so a later loadAd call does not change the context that a pending
         * callback logs with.
         */
        final Context context;

        /**
         * @param context Skicka med context
         */
        InterstitialLoadCallback(Context context) {
            this.context = context;
        }

        @Override
        /**
         * Uppdatera event och statistik när annons har laddats.
         * Denna metod körs alltsåå om annonsen har laddats.
         */
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // The ad is stored, the full-screen callback is attached and adLoaded is set before
            // any listener is notified, so a listener that calls showAd at once finds the ad
            // ready.
            DfpInterstitialAd.this.interstitialAd = interstitialAd;
            DfpInterstitialAd.this.interstitialAd.setFullScreenContentCallback(new FullScreenCallback());
            adLoaded = true;

            // uppdatera statistik
            AdStats.counters().setInterstitialLoads(AdStats.counters().getInterstitialLoads() + 1);
            AdLogger.i(TAG, "Interstitial ready");

            if(requestCallback != null){
                // requestCallback receives a null argument, so only the fact of loading is
                // reported, not the ad itself.
                requestCallback.onAdLoaded(null);
            }
            if(loadListener != null)
            {
                loadListener.onSuccess();
            }

            logAdEvent(context, "ad_interstitial_loaded","dfp",adProfileModel==null?"":adProfileModel.Q(), adProfileModel.g());

            super.onAdLoaded(interstitialAd);

        }

        @Override
        /**
         * Logga felmeddelande
         * @param loadAdError error
         */
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            // adLoaded is not touched here because loadAd already set it false, so showAd keeps
            // returning false after a failure.
            AdStats.counters().setInterstitialFailures(AdStats.counters().getInterstitialFailures() + 1);

            AdLogger.e(TAG, "An errorcode : " + loadAdError.getMessage());

            if(requestCallback != null){
                requestCallback.onAdFailed(loadAdError.getMessage());
            }
            if(loadListener != null)
            {
                // requestCallback gets the error message, while loadListener gets the numeric
                // error code.
                loadListener.onFailure(loadAdError.getCode());
            }
            // log false
            AdStats.state().setInterstitialLoaded(false);
            logAdEvent(context, "ad_interstitial_failed","dfp",adProfileModel==null?"":adProfileModel.Q(), adProfileModel.g());
            super.onAdFailedToLoad(loadAdError);
        }

        /**
         * Hantera liveanalystik event för annonsvisningen
         */
        class FullScreenCallback extends FullScreenContentCallback
        {
            @Override
            /**
             * När annonsen ej visas längre
             */
            public void onAdDismissedFullScreenContent() {

                // Closing the ad within 1100 ms of display stops the timer, so no impression event
                // is logged for that display.
                if(impressionTimer != null)
                {
                    impressionTimer.cancel();
                }
                logAdEvent(context, "ad_interstitial_closed","dfp",adProfileModel==null?"":adProfileModel.Q(), adProfileModel.g());
                super.onAdDismissedFullScreenContent();
            }

            @Override
            /**
             * Annonsen visas, logga händelsen
             */
            public void onAdShowedFullScreenContent() {
                // Logged when the SDK reports the ad on screen, which is separate from the show
                // counter raised in showAd.
                logAdEvent(context, "ad_interstitial_displayed","dfp",adProfileModel==null?"":adProfileModel.Q(), adProfileModel.g());

                // The impression timer starts at display and is cancelled only on dismissal or
                // through cancelImpressionTimer.
                startImpressionTimer();
                super.onAdShowedFullScreenContent();
            }

        }
    }

}
