// Stand-in for the ad SDK's ad error (an ad service, not rebuilt here).
package com.google.android.gms.ads;

/**
 * Keeps code and message but offers no getters, unlike the SDK's AdError with getCode and
 * getMessage.
 */
public class AdError {

    protected final int code;
    protected final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
