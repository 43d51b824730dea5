/*
 * Walks through each public entry point in turn: a default action group as JSON, a flag map and
 * its primary flag, phone state saved and read back by fresh instances, and an interstitial load
 * and show driven by running the main looper by hand. The ad's events are printed last, from the
 * file StatsReceiver counts them in.
 */
package example;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import ads.ActionGroup;
import ads.AdKeywords;
import ads.AdRequestCallback;
import ads.DfpInterstitialAd;
import ads.PhoneStateData;
import ads.SettingFlagMap;

import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.ad.fKW;
import com.calldorado.ui.settings.data_models.SettingFlag;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The library as an app uses it. Robolectric plays the host: it gives the application Context and
 * an Activity for the ad. This prints what the library gives back and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // typeName(7) names the alternatives group, whose default holds three actions.
        ActionGroup group = ActionGroup.createDefault(ActionGroup.typeName(7));
        // ActionGroup.fromJson is protected: only the library itself reads groups back.
        System.out.println("ActionGroup to JSON: " + ActionGroup.toJson(group));

        SettingFlagMap flags = new SettingFlagMap();
        flags.addFlags(new SettingFlag(3), new SettingFlag(1));
        // Of 3 and 1, the primary is 1.
        System.out.println(flags + " as JSON " + flags.toJsonArray() + ", primary " + flags.getPrimaryFlag());

        PhoneStateData phone = new PhoneStateData(app);
        // Fires on the first non-blank number, which the next line sets.
        phone.setOnPhoneReady(number -> System.out.println("Phone ready: " + number));
        phone.setPhoneNumber("555 0100");
        phone.setCurrentCallLength(42000);
        // Each fresh instance reads what the setters saved; the length shows as 42 seconds.
        System.out.println("Saved and read back: " + new PhoneStateData(app).getPhoneNumber()
                + ", " + new PhoneStateData(app).getCurrentCallLength() + " s");

        // Also stored in memory, which is where the ad's request takes its keywords from.
        AdKeywords.set(app, "news,sports");
        DfpInterstitialAd ad = new DfpInterstitialAd(activity,
                new AdProfileModel("ca-app-pub-1234567890/987654", "home"), new AdRequestCallback() {
                    @Override
                    public void onAdLoaded(fKW loaded) {
                        System.out.println("Interstitial loaded");
                    }

                    @Override
                    public void onAdFailed(String message) {
                        System.out.println("Interstitial failed: " + message);
                    }
                });
        ad.setTargetingSource(() -> List.of("city", "New York"));
        ad.loadAd(activity);
        // Runs the posted load result, so showAd below can find a loaded ad.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Interstitial shown: " + ad.showAd());
        // Runs whatever the show posted that is already due before the counts are printed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Ad events recorded: "
                + app.getSharedPreferences("StatsReceiver", Context.MODE_PRIVATE).getAll());
    }
}
