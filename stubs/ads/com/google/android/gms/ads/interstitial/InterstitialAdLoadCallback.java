// Stand-in for the ad SDK's callback of an interstitial ad load (an ad service, not rebuilt here).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /**
     * Never called by this stub's load, whereas the SDK calls it when a load fails.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
