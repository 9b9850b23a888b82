/* Stand-in for the Play Core library: what the update check found. */
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * This class lacks the Play Core class's availableVersionCode(), installStatus() and its other
 * getters.
 */
public class AppUpdateInfo {
    private final int updateAvailability;
    private final int allowedUpdateType;

    AppUpdateInfo(int updateAvailability, int allowedUpdateType) {
        this.updateAvailability = updateAvailability;
        this.allowedUpdateType = allowedUpdateType;
    }

    /** One of UpdateAvailability's constants. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** True only for the type of an offered update. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE && appUpdateType == allowedUpdateType;
    }
}
