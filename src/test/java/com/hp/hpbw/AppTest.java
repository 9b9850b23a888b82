/*
 * A base class for Robolectric tests. Before each test it starts a new BackendServer and points
 * both Connection server URLs and the greeting server property at it. It also grants
 * READ_PHONE_STATE and sets ANDROID_ID to DEVICE, so GlobalData.getDeviceId returns "device-one".
 * After each test the server stops and the static warning dialog is closed. The helpers run the
 * main looper until server answers arrive, read started activities and toasts, register fake apps
 * and store a user.
 */
package com.hp.hpbw;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.hp.connection.Connection;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** Runs the app under Robolectric against the server replacement of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String DEVICE = "device-one";
    protected BackendServer server;
    protected Application app;

    @Before
    public void startServer() {
        // As on a device: Retrofit 2 then answers on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        server = BackendServer.start(0);
        Connection.BULK_SERVER = server.url();
        Connection.PROFILE_SERVER = server.url();
        System.setProperty("hpbw.greeting_server", server.url());
        app = RuntimeEnvironment.getApplication();
        // GlobalData.getDeviceId returns "Permission denied" instead of the id without this
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void stopServer() {
        server.stop();
        // warningDialog is static, so without this a dialog would outlive its test.
        GlobalData.hideCustomDialogWarning();
    }

    /** Runs the main looper until the condition holds: server answers come back on it. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all. Each round runs the queued main-looper tasks, then sleeps 10 ms so
        // server threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // fail throws an AssertionError, which ends the loop and the test.
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked because this helper declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the given one started, waiting for it. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] found = new Intent[1];
        // The one-element array lets the lambda store a result, since it can capture only
        // effectively final locals. Each call to getNextStartedActivity removes the intent it
        // returns.
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static String lastToast() {
        // The text of the most recent toast, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * An installed stand-in app (WhatsApp, Business) whose one screen answers https links (on
     * linkHost, or any host when null) and shares of shareType.
     */
    protected void installApp(String pkg, String linkHost, String shareType) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        // One activity named pkg + ".Main" gets both filters, so link and share intents resolve to
        // the same component.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter link = new IntentFilter(Intent.ACTION_VIEW);
        link.addCategory(Intent.CATEGORY_DEFAULT);
        link.addDataScheme("https");
        // Without an authority, the filter accepts any https host.
        if (linkHost != null) link.addDataAuthority(linkHost, null);
        pm.addIntentFilterForActivity(main, link);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            // A malformed MIME type is rethrown unchecked, so callers need no try block.
            share.addDataType(shareType);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        pm.addIntentFilterForActivity(main, share);
    }

    protected void storeUser(String status, String validity) {
        // The name, number and "91" are fixed; only status and validity vary, as in
        // storeUser("Full User", "").
        new DataHouse(app).setUserInfo(new User("Asha", "9876543210", "91", validity, status));
    }
}
