/* Stand-in for the Play Core library: creates the (stand-in) ReviewManager. */
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    /**
     * The context is ignored here, unlike in Play Core.
     */
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
