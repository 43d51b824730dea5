/*
 * Drives DfpInterstitialAd through load, failure, show, close, release and its impression timer.
 * newAd records each request callback and load listener call in heard, and each test runs the main
 * looper by hand with idle, so results arrive only when asked. Outcomes are read from heard, from
 * the per-event counts StatsReceiver keeps in SharedPreferences, and from the static AdStats
 * counters, which are compared with values taken at the start of each test.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.ad.fKW;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DfpInterstitialAdTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * Not final so the last test can swap in an odd-length list; the city value holds a space and
     * an ampersand to show how values are encoded.
     */
    private List<String> targeting = List.of("age", "30", "city", "a b&c");

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdKeywords.get returns only the value that set or init stored in memory, so this call
        // also fills what the request's keywords come from.
        AdKeywords.set(activity, "news, sports");
    }

    private DfpInterstitialAd newAd(String adUnitId) {
        DfpInterstitialAd ad = new DfpInterstitialAd(activity, new AdProfileModel(adUnitId, "zone1"),
                new AdRequestCallback() {
                    @Override
                    public void onAdLoaded(fKW loaded) {
                        heard.add("loaded");
                    }

                    @Override
                    public void onAdFailed(String message) {
                        heard.add("failed: " + message);
                    }
                });
        ad.setLoadListener(new AdController.LoadListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailure(int code) {
                heard.add("code " + code);
            }
        });
        ad.setTargetingSource(() -> targeting);
        return ad;
    }

    /**
     * Count of one event name in the file StatsReceiver.b writes to, or 0 if it was never logged.
     */
    private int events(String event) {
        return activity.getSharedPreferences("StatsReceiver", Context.MODE_PRIVATE).getInt(event, 0);
    }

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then; idle(0)
     * runs only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadSucceedsWithTargetingAndKeywords() {
        int requests = AdStats.counters().getInterstitialRequests();
        int loads = AdStats.counters().getInterstitialLoads();
        DfpInterstitialAd ad = newAd("ca-app-pub-123/456");

        ad.loadAd(activity);
        assertEquals(1, events("ad_interstitial_requested"));
        assertEquals(requests + 1, AdStats.counters().getInterstitialRequests());
        assertFalse(ad.showAd());

        idle(0);
        // The request callback is expected to hear the result before the load listener.
        assertEquals(List.of("loaded", "success"), heard);
        assertEquals(loads + 1, AdStats.counters().getInterstitialLoads());
        assertEquals(1, events("ad_interstitial_loaded"));
        // In an app that is not debuggable, the profile's unit is left as given.
        assertEquals("ca-app-pub-123/456", ad.adProfileModel.Q());

        AdManagerAdRequest request = ad.interstitialAd.getRequest();
        // The keywords are split on commas without trimming, so " sports" keeps its leading space.
        assertEquals(Set.of("news", " sports"), request.getKeywords());
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        assertEquals("30", extras.getString("age"));
        // Targeting values are expected form-encoded: the space becomes + and the & becomes %26.
        assertEquals("a+b%26c", extras.getString("city"));

        // A loaded ad that is never shown logs no impression.
        idle(1100);
        assertEquals(0, events("ad_interstitial_impression"));
        assertFalse(ad.isRewarded());
    }

    @Test
    public void loadFails() {
        int failures = AdStats.counters().getInterstitialFailures();
        // Set true first, so the check after the failure shows that the failure clears it.
        AdStats.state().setInterstitialLoaded(true);
        DfpInterstitialAd ad = newAd("not-a-unit");

        ad.loadAd(activity);
        idle(0);

        // The error's message goes to the request callback, and its code, 1 for an invalid
        // request, goes to the listener.
        assertEquals(List.of("failed: Invalid ad unit id: not-a-unit", "code 1"), heard);
        assertEquals(failures + 1, AdStats.counters().getInterstitialFailures());
        assertFalse(AdStats.state().isInterstitialLoaded());
        assertEquals(1, events("ad_interstitial_failed"));
        assertFalse(ad.showAd());
    }

    @Test
    public void showAndCloseCancelsImpression() {
        int shows = AdStats.counters().getInterstitialShows();
        DfpInterstitialAd ad = newAd("ca-app-pub-123/456");
        ad.loadAd(activity);
        idle(0);

        assertTrue(ad.showAd());
        assertEquals(shows + 1, AdStats.counters().getInterstitialShows());
        // Within this idle the ad is both displayed and closed; the close comes before the
        // impression delay ends, so no impression is counted.
        idle(2000);
        assertEquals(1, events("ad_interstitial_displayed"));
        assertEquals(1, events("ad_interstitial_closed"));
        assertEquals(0, events("ad_interstitial_impression"));

        // A new load hides the earlier ad until it answers; release drops it.
        ad.loadAd(activity);
        assertFalse(ad.showAd());
        idle(0);
        ad.releaseAd();
        assertFalse(ad.showAd());
    }

    @Test
    public void cancelledTimerLogsNoImpression() {
        DfpInterstitialAd ad = newAd("ca-app-pub-123/456");
        // Cancelling before any timer has started must not throw.
        ad.cancelImpressionTimer();
        ad.loadAd(activity);
        idle(0);
        // The ad stays on screen past 1100 ms, so the impression is logged once.
        DfpInterstitialAd.InterstitialLoadCallback.FullScreenCallback screen =
                ad.new InterstitialLoadCallback(activity).new FullScreenCallback();
        // The callbacks are built as inner objects of ad, so firing the show hook by hand starts
        // the timer that ad itself cancels below.
        screen.onAdShowedFullScreenContent();
        idle(1100);
        assertEquals(1, events("ad_interstitial_impression"));

        // A second show starts a new timer; cancelling it at once keeps the count at one even
        // after 2000 ms.
        screen.onAdShowedFullScreenContent();
        ad.cancelImpressionTimer();
        idle(2000);
        assertEquals(1, events("ad_interstitial_impression"));
    }

    @Test
    public void debuggableAppUsesTestUnitAndOddTargetingDropsLastKey() {
        // Sets the flag that AdProfileModel.F tests, so the load is expected to replace the
        // profile's unit with the fixed test unit checked below.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        targeting = List.of("age", "30", "lonely");
        DfpInterstitialAd ad = newAd("ca-app-pub-123/456");

        ad.loadAd(activity);
        idle(0);

        assertEquals("ca-app-pub-3940256099942544/1033173712", ad.adProfileModel.Q());
        Bundle extras = ad.interstitialAd.getRequest().getNetworkExtrasBundle(AdMobAdapter.class);
        // With three items, age and 30 make one pair, and lonely, having no value, is dropped.
        assertEquals(Set.of("age"), extras.keySet());
        assertNull(extras.getString("lonely"));
    }
}
