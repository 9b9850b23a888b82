/*
 * Robolectric tests for FireBaseInstanceIDService, built on AppTest's stub server. notified builds
 * a message with a fixed notification title and text, plus data given as alternating keys and
 * values. It delivers the message, checks that the notification with id 0 shows that title and
 * text, and returns the intent its content PendingIntent would send. The tests then check where a
 * tap on the notification leads.
 */
package com.hp.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.hp.hpbw.AppTest;
import com.hp.hpbw.NewLayout;
import com.hp.hpbw.Welcome;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Push messages: the token for update_key, and the notification each message becomes. */
public class PushTest extends AppTest {

    private Intent notified(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder().setFrom("sender").setNotification("Offer", "Half price today");
        // Arguments go in key, value pairs, so ("type", "click", "target", url) adds two entries;
        // an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        Robolectric.setupService(FireBaseInstanceIDService.class).onMessageReceived(message.build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification with id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Offer", shadowOf(shown).getContentTitle().toString());
        assertEquals("Half price today", shadowOf(shown).getContentText().toString());
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    @Test
    public void newTokenIsSentWithUpdateKey() {
        // The token arrives before any user is stored. The test expects it to reach the server
        // only after a user exists and NewLayout has started, and it polls the server for it.
        Robolectric.setupService(FireBaseInstanceIDService.class).onNewToken("push-token-9");
        storeUser("Full User", "");
        Robolectric.buildActivity(NewLayout.class).setup();
        waitFor(() -> "push-token-9".equals(server.tokenOf(DEVICE)));
    }

    @Test
    public void clickWithTargetOpensTheTarget() {
        // Only type "click" together with a target gives a VIEW intent for that link.
        Intent open = notified("type", "click", "target", "https://example.com/offer");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), open.getData());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        // With no notification payload, data alone must post nothing.
        RemoteMessage message = new RemoteMessage.Builder().setFrom("sender").addData("type", "click")
                .addData("target", "https://example.com/offer").build();
        Robolectric.setupService(FireBaseInstanceIDService.class).onMessageReceived(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void anyOtherMessageOpensWelcome() {
        // The cases are no data, a click with no target, a target with no type, and another type
        // with a target; all of them fall back to Welcome. Each pass posts again under id 0, so
        // the newest notification is the one read back.
        String[][] others = {{}, {"type", "click"}, {"target", "https://example.com/offer"},
                {"type", "info", "target", "https://example.com/offer"}};
        for (String[] data : others) {
            Intent open = notified(data);
            assertEquals(Welcome.class.getName(), open.getComponent().getClassName());
            assertNull(open.getData());
        }
    }
}
