// Stand-in for the ad SDK's error of a failed ad load (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Carries no response info, unlike the SDK's LoadAdError, which offers getResponseInfo.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
