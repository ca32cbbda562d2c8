// Stand-in for the ad SDK's interstitial ad (an ad service, not rebuilt here): no network, no content.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
