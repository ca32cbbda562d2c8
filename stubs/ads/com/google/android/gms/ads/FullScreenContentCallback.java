// Stand-in for the ad SDK's callback of a full-screen ad (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Only two callbacks; the SDK's class also has onAdShowedFullScreenContent, onAdImpression and
 * onAdClicked.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
