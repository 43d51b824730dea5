/*
 * The base of every ad controller: it holds the context, the ad profile and the listeners that a
 * subclass reports to, and records ad events through StatsReceiver with its own profile.
 */
package ads;

import android.content.Context;

import com.calldorado.ad.data_models.AdProfileModel;
import com.calldorado.stats.StatsReceiver;

import java.util.List;

public abstract class AdController {

    protected Context context;
    protected AdProfileModel adProfileModel;
    protected AdRequestCallback requestCallback;
    protected LoadListener loadListener;
    protected TargetingSource targetingSource;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setTargetingSource(TargetingSource targetingSource) {
        this.targetingSource = targetingSource;
    }

    protected void logAdEvent(Context context, String event, String provider, String adUnitId, String zone) {
        StatsReceiver.b(context, adProfileModel, event, provider, adUnitId, zone);
    }

    public abstract void loadAd(Context context);

    public abstract boolean showAd();

    public abstract void releaseAd();

    public abstract void cancelImpressionTimer();

    public abstract boolean isRewarded();

    public interface LoadListener {
        void onSuccess();

        void onFailure(int code);
    }

    public interface TargetingSource {
        /**
         * Targeting pairs laid out flat: key, value, key, value...
         */
        List<String> getTargeting();
    }
}
