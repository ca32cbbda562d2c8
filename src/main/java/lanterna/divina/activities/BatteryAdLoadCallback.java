/*
 * Stores the outcome of an interstitial ad load in the activity's interstitialAd field: the loaded
 * ad on success, null on failure.
 */
package lanterna.divina.activities;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class BatteryAdLoadCallback extends InterstitialAdLoadCallback {

    final BatteryInformationActivity activity;

    BatteryAdLoadCallback(BatteryInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd intAd) {
        // The interstitialAd reference will be null until
        // an ad is loaded.
        activity.interstitialAd = intAd;
    }

    /**
     * Clearing on failure also drops any ad the field held from an earlier load.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Handle the error
        activity.interstitialAd = null;
    }
}
