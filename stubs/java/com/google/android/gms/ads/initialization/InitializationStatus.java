/* Stand-in for the Google Mobile Ads SDK: initialisation status (carries nothing). */
package com.google.android.gms.ads.initialization;

/**
 * Unlike the Mobile Ads SDK's InitializationStatus, this one offers no getAdapterStatusMap().
 */
public class InitializationStatus {
}
