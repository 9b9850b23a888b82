/* Stand-in for the Google Mobile Ads SDK: banner view that stays empty (no ads are ever served). */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows nothing; a set listener is told (on the main looper) that no ad was found. */
    public void loadAd(AdRequest request) {
        // Unlike the real AdView, which fetches an ad, this stub never requests one and always
        // reports no fill.
        final AdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
