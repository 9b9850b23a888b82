/* Stand-in for the Google Mobile Ads SDK: an ad request (carries nothing; no ads are ever served). */
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code passed to AdListener.onAdFailedToLoad: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
