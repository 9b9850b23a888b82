/* Stand-in for the Play Core library: an install state update (public constructor for tests). */
package com.google.android.play.core.install;

public class InstallState {
    /**
     * Only the status is carried here, while Play Core's InstallState also gives an error code,
     * package name and byte counts.
     */
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    /** One of InstallStatus's constants. */
    public int installStatus() {
        return installStatus;
    }
}
