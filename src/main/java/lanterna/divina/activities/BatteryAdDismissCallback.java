package lanterna.divina.activities;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Whether the ad is dismissed or fails to show, the activity is finished, so the screen closes
 * either way.
 */
class BatteryAdDismissCallback extends FullScreenContentCallback {

    final BatteryInformationActivity activity;

    BatteryAdDismissCallback(BatteryInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        // Set the ad reference to null so you don't show the ad a second time.
        activity.interstitialAd = null;
        activity.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        // Set the ad reference to null so you don't show the ad a second time.
        activity.interstitialAd = null;
        activity.finish();
    }

}
