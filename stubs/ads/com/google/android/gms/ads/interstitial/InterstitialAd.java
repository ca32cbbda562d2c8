// Stand-in for the ad SDK's interstitial ad (an ad service, not rebuilt here): no network, no content.
// load hands the callback an ad at once; show reports the ad dismissed through its content callback.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private FullScreenContentCallback fullScreenContentCallback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // The SDK instead loads over the network and calls back later, with onAdFailedToLoad on
        // failure; callers here never see a failure or a delay.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * No ad is drawn and the activity is ignored; the SDK shows a full-screen ad and calls
     * onAdShowedFullScreenContent before any dismissal.
     */
    public void show(Activity activity) {
        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
