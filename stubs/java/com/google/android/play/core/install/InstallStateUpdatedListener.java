/* Stand-in for the Play Core library: listener for install state updates. */
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
