/*
 * Combines process-wide static state for a sending run with small helpers that keep no state.
 * Settings live in one private SharedPreferences file named "Settings". getSendPrefrence and
 * getCountryCode also copy the stored values into the static type, dual and countrycode, so they
 * must run before code reads those fields. An instance exists only to own one progress dialog tied
 * to its context. Lists are stored as one string joined with "__/__" and split back by
 * convertStringToArray.
 */
package com.hp.hpbw;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Shared state of a sending run and the helpers every screen uses: toasts, dialogs,
 * notifications, permissions, settings and conversions.
 */
public class GlobalData {

    private static final String SETTINGS = "Settings";
    /**
     * An entry that itself contains this text would come back as two entries. The text has no
     * regex special characters, so split treats it literally.
     */
    private static final String SEPARATOR = "__/__";
    /**
     * Starts at the current time in milliseconds and increments atomically, so ids never repeat
     * within a process, even across threads. A new process starts again from the clock.
     */
    private static final AtomicLong weblinkId = new AtomicLong(System.currentTimeMillis());
    private static AlertDialog warningDialog;

    /** Package of the chosen WhatsApp and whether the dual (cloned) app is used. */
    public static String type = "com.whatsapp";
    public static boolean dual = false;
    public static Uri imguri;
    public static File img;
    public static ArrayList<String> listname = new ArrayList<>(), listnum = new ArrayList<>();
    public static ArrayList<String> FinalNumber = new ArrayList<>(), SendedNumber = new ArrayList<>(),
            FailedNumber = new ArrayList<>();
    /** Flags between SendActivity and WhatsAccessService for the trip in progress. */
    public static boolean SENDWHATS = false, sendtext = true, sendimg = false, send = false, fail = false,
            search = false, first = true;
    /**
     * Stays empty until getCountryCode fills it.
     */
    public static String countrycode = "";
    /** Greetings shows GreetingModel's built-in categories. */
    public static boolean local = true;

    private final Context context;
    private ProgressDialog progressDialog;

    public GlobalData(Context context) {
        this.context = context;
    }

    /** One dialog per GlobalData: a second call while it shows changes nothing. */
    public void showProgress() {
        // Only a dialog that is showing blocks a new one; after a dismiss, the next call creates a
        // fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        // Back cannot close it; only stopProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void stopProgress() {
        // Does nothing when no dialog is showing, so it may be called more often than
        // showProgress.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public static void makeToast(String msg, Context context, int length) {
        Toast.makeText(context, msg, length).show();
    }

    /** Opens cls with the "type" extra that Login_Sign and Welcome read. */
    public static void goTo(Context context, Class<?> cls, String type) {
        Intent intent = new Intent(context, cls);
        // With a null type, no extra is added.
        if (type != null) intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * A dialog with one button; the button closes it unless the caller sets its own action.
     * Back or a tap outside declines: the button's listener runs with a label that has no "Buy".
     */
    public static AppCompatButton customDialogWarning(Activity activity, String msg, String title, String buttonText) {
        // Any earlier warning is closed first, so warningDialog always refers to the newest
        // dialog.
        hideCustomDialogWarning();
        AppCompatButton button = new AppCompatButton(activity);
        button.setText(buttonText);
        warningDialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(msg).setView(button).create();
        // A caller that sets its own click listener replaces this one and must then close the
        // dialog itself through hideCustomDialogWarning.
        button.setOnClickListener(v -> hideCustomDialogWarning());
        warningDialog.setOnCancelListener(d -> {
            button.setText("Not Now");
            button.performClick();
        });
        warningDialog.show();
        return button;
    }

    public static void hideCustomDialogWarning() {
        if (warningDialog != null && warningDialog.isShowing()) warningDialog.dismiss();
        // The field is cleared even when the dialog was not showing, so a later call never
        // dismisses a stale dialog.
        warningDialog = null;
    }

    public static Button customUpdateDialog(Activity activity, String msg, String title, String buttonText) {
        return customDialogWarning(activity, msg, title, buttonText);
    }

    public static Button congratsDialog(Activity activity) {
        AppCompatButton button = customDialogWarning(activity, "Your account is ready.", "Congratulations", "Let's Start");
        // Works because customDialogWarning has just stored the new dialog in warningDialog. Back
        // and taps outside no longer cancel it, so the "Not Now" path never runs here.
        warningDialog.setCancelable(false);
        return button;
    }

    public static void showNotification(Context context, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and each call uses the same channel id
        // "hpbw".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel("hpbw", "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        // The current time modulo Integer.MAX_VALUE fits in a non-negative int, so each
        // notification gets its own id and does not replace the last one, unless two arrive in the
        // same millisecond.
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), new NotificationCompat.Builder(context, "hpbw")
                .setSmallIcon(R.drawable.ic_push_icon).setContentTitle(title).setContentText(text).setAutoCancel(true).build());
    }

    public static void requestPermission(Activity activity, String[] permissions) {
        // Every request uses request code 0, so results cannot be told apart by their code.
        ActivityCompat.requestPermissions(activity, permissions, 0);
    }

    public static String getDeviceId(Context context) {
        // Without READ_PHONE_STATE, this text is returned in place of an id; with the permission a
        // null ANDROID_ID gives "".
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return "Permission denied";
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAccessibilityOn(Context context, Class<?> service) {
        // The setting is a colon-separated list of flattened component names, and is null when no
        // service is enabled. Components are compared rather than strings because
        // unflattenFromString also accepts the short ".Service" form.
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) return false;
        ComponentName wanted = new ComponentName(context, service);
        for (String one : enabled.split(":"))
            if (wanted.equals(ComponentName.unflattenFromString(one))) return true;
        return false;
    }

    public static String encode(String text) {
        try {
            // Spaces become "+". "UTF-8" is always supported, so the fallback that returns the
            // text unchanged is not reached in practice.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String convertArrayToString(ArrayList<String> list) {
        // An empty list gives "", and so does a list holding one empty string; both read back as
        // an empty list.
        return String.join(SEPARATOR, list);
    }

    public static ArrayList<String> convertStringToArray(String text) {
        if (text == null || text.isEmpty()) return new ArrayList<>();
        // split drops trailing empty strings, so ["a", ""] is stored as "a__/__" and reads back as
        // ["a"]. The result is a new ArrayList, so callers may add to it.
        return new ArrayList<>(Arrays.asList(text.split(SEPARATOR)));
    }

    /** Drops spaces, dashes, brackets and the plus sign: "+91 98765-43210" gives "919876543210". */
    public static String FormatNumbers(String number) {
        // Dots, letters and leading zeros are left untouched, and no country code is added.
        return number.replaceAll("[\\s\\-()+]", "");
    }

    public static String getDate() {
        // Today's date in the device's time zone.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
    }

    /** The server's yyyy-MM-dd as dd/MM/yyyy; anything else is returned as it is. */
    public static String formatDate(String serverDate) {
        try {
            SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // With leniency off, an impossible month or day fails instead of rolling over into the
            // next one. parse still ignores text after a valid date, and a null input comes back
            // as null.
            server.setLenient(false);
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(server.parse(serverDate));
        } catch (ParseException | NullPointerException e) {
            return serverDate;
        }
    }

    public static String getDateTime() {
        // A timestamp to the second whose digits sort in time order.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** A new id for each website item. */
    public static String getWeblinkId() {
        return "W" + weblinkId.incrementAndGet();
    }

    public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap getByteAsBitmap(byte[] bytes) {
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static String getBaseforBitmap(Bitmap bitmap) {
        // DEFAULT breaks the output into lines, so it contains newlines.
        return Base64.encodeToString(getBitmapAsByteArray(bitmap), Base64.DEFAULT);
    }

    /** Draws the view as it shows now. */
    public static Bitmap saveScreenshot(Activity activity, View view) {
        // A view that has not been laid out has zero size, and createBitmap rejects a zero width
        // or height, so the bitmap is at least 1x1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Writes a sample CSV for the import to Download/BulkSample.csv. */
    public static void saveFile(Activity activity) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, "BulkSample.csv");
        try {
            // The mkdirs result is ignored. A missing directory surfaces as an IOException from
            // FileWriter, which shows the failure toast.
            dir.mkdirs();
            FileWriter writer = new FileWriter(file);
            // A header row and two sample rows, with the number first and the name second.
            writer.write("Number,Name\n9876543210,First Contact\n9876543211,Second Contact\n");
            writer.close();
            makeToast("Sample saved in Download/BulkSample.csv", activity, Toast.LENGTH_LONG);
        } catch (IOException e) {
            makeToast("Sample not saved", activity, Toast.LENGTH_SHORT);
        }
    }

    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public static void setShared(Context context, String key, String value) {
        // apply writes to disk in the background, but readers in this process see the new value at
        // once.
        settings(context).edit().putString(key, value).apply();
    }

    public static void setSendType(Context context, String sendType) {
        setShared(context, "sendType", sendType);
    }

    public static void setSendPrefrence(Context context) {
        // Saves the current static type and dual. getSendPrefrence loads them back with defaults
        // equal to the fields' initial values.
        settings(context).edit().putString("type", type).putBoolean("dual", dual).apply();
    }

    public static void getSendPrefrence(Context context) {
        type = settings(context).getString("type", "com.whatsapp");
        dual = settings(context).getBoolean("dual", false);
    }

    public static boolean getShowStatus(Context context) {
        // Defaults to true until it is first set.
        return settings(context).getBoolean("showStatus", true);
    }

    public static void setShowStatus(Context context, boolean show) {
        settings(context).edit().putBoolean("showStatus", show).apply();
    }

    public static void setCountrycode(Context context, String code) {
        setShared(context, "countryCode", code);
    }

    public static String getCountryCode(Context context) {
        // Also refreshes the static countrycode, so reading the field after this call gives the
        // stored value.
        countrycode = settings(context).getString("countryCode", "");
        return countrycode;
    }

    public static void setFirebaseToken(Context context, String token) {
        setShared(context, "firebaseToken", token);
    }

    public static String getFirebaseToken(Context context) {
        return settings(context).getString("firebaseToken", "");
    }
}
