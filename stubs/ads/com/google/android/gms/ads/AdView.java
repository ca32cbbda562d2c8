// Stand-in for the ad SDK's banner view (an ad service, not rebuilt here): no network, no content.
package com.google.android.gms.ads;

/**
 * Not a View, unlike the SDK's AdView, which is a ViewGroup.
 */
public class AdView {
}
