/* Stand-in for the Play Core library: install states reported to InstallStateUpdatedListener. */
package com.google.android.play.core.install.model;

public final class InstallStatus {
    /**
     * Only two states exist here, while Play Core also defines UNKNOWN, PENDING, DOWNLOADING,
     * INSTALLING, INSTALLED and CANCELED.
     */
    public static final int FAILED = 5;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
