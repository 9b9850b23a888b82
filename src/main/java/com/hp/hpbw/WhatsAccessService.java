/*
 * Reacts to accessibility events from the WhatsApp package named in GlobalData.type. Each event is
 * checked against the static flags, then the active window is inspected: an error alert is
 * dismissed and marked as fail, an image-mode check trip returns once the message field shows, and
 * otherwise an enabled Send button is pressed and send is set. Every handled branch clears first
 * and schedules backToSending, so SENDWHATS and first must both be set again before the next trip.
 */
package com.hp.hpbw;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Presses Send in the WhatsApp screen that SendActivity opened, then brings SendActivity back so
 * its onResume counts the result. It only acts while GlobalData.SENDWHATS is set, and only once
 * per trip: GlobalData.first is cleared as soon as the screen has been handled.
 * In image mode the first trip (search and sendimg set) only opens the chat with empty text to
 * check the number, so nothing is pressed there. The second trip (sendMedia) is the share screen,
 * where Send is pressed like in a text chat.
 */
public class WhatsAccessService extends AccessibilityService {
    static String TAG = "WhatsAccessService";
    Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Once first is false, further events from the same trip are ignored.
        if (!GlobalData.SENDWHATS || !GlobalData.first || event.getPackageName() == null)
            return;
        String pkg = GlobalData.type;
        // Only the package chosen in GlobalData.type is watched; events from any other WhatsApp
        // package are ignored.
        if (!pkg.equals(event.getPackageName().toString()))
            return;
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // The event's window may already have been replaced by another app's window, so the active
        // root's package is checked too.
        if (root == null || root.getPackageName() == null || !pkg.equals(root.getPackageName().toString()))
            return;

        // WhatsApp's alert for a number that has no account or a link it can't open. Its OK button
        // is the positive button. The number is done: in image mode nothing is shared to it.
        if (isNotOnWhatsapp(root) || !find(root, null, "shared via url is invalid").isEmpty()) {
            // button1 is the standard view id of an Android dialog's positive button. A
            // case-insensitive search for the text "OK" is the fallback when that id is not
            // exposed.
            List<AccessibilityNodeInfo> ok = find(root, "android:id/button1", null);
            if (ok.isEmpty())
                ok = find(root, null, "OK");
            if (!ok.isEmpty())
                ok.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
            Log.d(TAG, "number not on WhatsApp");
            GlobalData.fail = true;
            GlobalData.sendtext = true;
            GlobalData.first = false;
            backToSending();
        } else if (GlobalData.search && GlobalData.sendimg) {
            // The chat opened, so the number exists. The image goes in the next trip.
            if (!find(root, pkg + ":id/entry", null).isEmpty()) {
                GlobalData.first = false;
                backToSending();
            }
        } else {
            List<AccessibilityNodeInfo> send = find(root, pkg + ":id/send", null);
            // A disabled Send button is left alone, and first stays set so a later event tries
            // again.
            if (!send.isEmpty() && send.get(0).isEnabled()) {
                send.get(0).performAction(AccessibilityNodeInfo.ACTION_CLICK);
                Log.d(TAG, "send clicked");
                // The result flag SendActivity counts after it comes back.
                GlobalData.send = true;
                GlobalData.first = false;
                backToSending();
            }
        }
    }

    /**
     * True when the window shows WhatsApp's "... isn't on WhatsApp" message.
     */
    private boolean isNotOnWhatsapp(AccessibilityNodeInfo root) {
        for (AccessibilityNodeInfo node : find(root, null, "on WhatsApp")) {
            CharSequence text = node.getText();
            if (text == null)
                continue;
            String msg = text.toString().toLowerCase();
            if (msg.contains("isn't on") || msg.contains("isn\u2019t on") || msg.contains("not on"))
                return true;
        }
        return false;
    }

    /**
     * The nodes of the window, root included, with the given view id or (ignoring case) holding
     * the given text. Walks the tree through getChild, which needs no query connection.
     */
    private static List<AccessibilityNodeInfo> find(AccessibilityNodeInfo node, String id, String text) {
        List<AccessibilityNodeInfo> found = new ArrayList<>();
        if (node == null)
            return found;
        CharSequence shown = node.getText();
        // When an id is given, the text is ignored. When id is null, text must not be null, or
        // toLowerCase throws.
        if (id != null ? id.equals(node.getViewIdResourceName())
                : shown != null && shown.toString().toLowerCase().contains(text.toLowerCase()))
            found.add(node);
        // Recursion goes as deep as the tree. A child that getChild returns as null yields an
        // empty list through the check at the top.
        for (int i = 0; i < node.getChildCount(); i++)
            found.addAll(find(node.getChild(i), id, text));
        return found;
    }

    /**
     * Waits a moment so WhatsApp finishes the send, then reopens the running SendActivity. If
     * WhatsApp has already returned to this app by itself, nothing is started, so onResume runs
     * only once per trip.
     */
    private void backToSending() {
        handler.postDelayed(() -> {
            AccessibilityNodeInfo root = getRootInActiveWindow();
            // When the active window already belongs to this app's own package, nothing is
            // started.
            if (root != null && root.getPackageName() != null && getPackageName().equals(root.getPackageName().toString()))
                return;
            Intent i = new Intent(this, SendActivity.class);
            // NEW_TASK is required to start an activity from a service. CLEAR_TOP with SINGLE_TOP
            // brings back the running SendActivity instead of creating a new one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }, 1200);
    }

    @Override
    public void onInterrupt() {
        Log.d(TAG, "onInterrupt");
    }
}
