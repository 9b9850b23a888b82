/* Stand-in for the Play Core library: creates the (stand-in) AppUpdateManager. */
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    /**
     * The context is ignored here, while Play Core builds the manager on it.
     */
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
