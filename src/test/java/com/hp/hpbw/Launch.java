/*
 * Builds Welcome, prints what it shows, then builds whichever activity Welcome started, using that
 * intent, and prints it too. print() names the screen and walks its window, plus the latest dialog
 * while it is showing. texts() goes depth first, skips hidden subtrees, and prints each non-empty
 * trimmed text, or a field's hint in brackets when its text is empty.
 */
package com.hp.hpbw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): Welcome, the launcher, under Robolectric against the server replacement;
 * prints what each screen shows as the app moves on. Not part of the test run.
 */
public class Launch extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
        print(screen);
        Intent next = nextStarted(screen);
        // The class comes from the started intent, so whatever screen Welcome chose is built;
        // asSubclass throws if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        print(Robolectric.buildActivity(cls, next).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may belong to an earlier screen and be closed, so only a showing one
        // is printed.
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView());
    }

    private static void texts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            String s = t.getText().toString().trim();
            if (s.isEmpty() && t.getHint() != null) s = "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println("  " + s);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
    }
}
