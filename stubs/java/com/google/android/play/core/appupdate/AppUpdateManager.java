/*
 * Stand-in for the Play Core library's in-app update manager. By default no update is available.
 * Test switch: AppUpdateManager.offerUpdate(updateType) makes every later
 * getAppUpdateInfo() report UPDATE_AVAILABLE with only that update type allowed;
 * AppUpdateManager.clearUpdateOffer() goes back to UPDATE_NOT_AVAILABLE.
 */
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    /** Action of the placeholder intent the update flow starts (wrapped in an empty chooser). */
    public static final String ACTION_UPDATE_FLOW = "com.google.android.play.core.appupdate.UPDATE_FLOW";

    /**
     * The field is static, so one offerUpdate call reaches every manager, including managers
     * created before the call.
     */
    private static volatile AppUpdateInfo offered;

    /**
     * Registered listeners are only stored and never called here, while Play Core reports flexible
     * download and install progress to them.
     */
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {
    }

    /** Test switch: from now on an update is offered, allowing only updateType. */
    public static void offerUpdate(int updateType) {
        offered = new AppUpdateInfo(UpdateAvailability.UPDATE_AVAILABLE, updateType);
    }

    /** Test switch: back to the default, no update available. */
    public static void clearUpdateOffer() {
        offered = null;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        AppUpdateInfo info = offered;
        if (info == null) {
            info = new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, -1);
        }
        return Task.forResult(info);
    }

    /**
     * Starts the flow with activity.startActivityForResult(placeholder intent, requestCode) and
     * returns true when the info allows that update type; otherwise starts nothing and returns false.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (info == null || !info.isUpdateTypeAllowed(updateType)) {
            return false;
        }
        activity.startActivityForResult(Intent.createChooser(new Intent(ACTION_UPDATE_FLOW), null), requestCode);
        return true;
    }

    /** Nothing was downloaded, so there is nothing to install. */
    public Task<Void> completeUpdate() {
        return Task.forResult(null);
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }
}
