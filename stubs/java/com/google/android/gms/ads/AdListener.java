/* Stand-in for the Google Mobile Ads SDK: ad event callbacks (no ads are ever served). */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a full-screen ad is closed. Never called by this stand-in, which shows nothing. */
    public void onAdClosed() {
    }

    /** Called when an ad request ends without an ad, which is always the case here. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
