/*
 * Tells the owner of an AdController how its request ended.
 */
package ads;

import com.calldorado.ad.fKW;

public interface AdRequestCallback {

    void onAdLoaded(fKW ad);

    void onAdFailed(String message);
}
