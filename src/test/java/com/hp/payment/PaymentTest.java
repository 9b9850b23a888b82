/*
 * Robolectric tests of buying a plan: Welcome's Buy Now dialog, the plan list in PaymentForm, and
 * the PayU checkout, run against AppTest's test server. The server's plans and salt are set per
 * test, and the payment outcome is preset through PayUmoneyFlowManager.setNextOutcome. Outcomes
 * are read back from the latest dialog's visible texts, toasts and the stored user status. A paid
 * plan never unlocks the account here, because the server refuses activation.
 */
package com.hp.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.connection.Connection;
import com.hp.connection.Payment;
import com.hp.data.ResponseHandler;
import com.hp.dataset.DataHouse;
import com.hp.hpbw.AppTest;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;
import com.hp.hpbw.Welcome;
import com.payumoney.core.entity.TransactionResponse.TransactionStatus;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends AppTest {
    @Test
    public void buyProFromWelcomeEndsUnpaid() {
        // A known demo device: registered with the server beforehand.
        boolean[] done = {false};
        // Both callbacks set the flag, so the test goes on whether or not registration succeeds;
        // waitFor only ensures the server has answered before Welcome is built.
        Connection.getToken().registration("registration", "91", "9876543210", "Asha", DEVICE, "", new Callback<ResponseHandler>() {
            public void success(ResponseHandler r, Response response) { done[0] = true; }
            public void failure(RetrofitError error) { done[0] = true; }
        });
        waitFor(() -> done[0]);

        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        waitFor(() -> find(ShadowDialog.getLatestDialog(), "Buy Now") != null);
        find(ShadowDialog.getLatestDialog(), "Buy Now").performClick();
        PaymentForm form = Robolectric.buildActivity(PaymentForm.class, nextStarted(welcome)).setup().get();
        RecyclerView list = form.findViewById(R.id.plan_list);
        // The adapter is attached only once the plans arrive from the server.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        // The raw ints are MeasureSpecs in UNSPECIFIED mode. Without measure and layout, the
        // RecyclerView would create no child rows to read or click.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(1);
        assertEquals(List.of("Standard", "2", "6M", "499RS."), texts(row));

        row.performClick();
        // PayU is built from the intent the row click started, so it receives the plan's name, id
        // and price.
        PayU payU = Robolectric.buildActivity(PayU.class, nextStarted(form)).setup().get();
        assertEquals(List.of("Asha", "9876543210", "Standard", "499 RS."), List.of(text(payU, R.id.name),
                text(payU, R.id.mobile), text(payU, R.id.date), text(payU, R.id.ammount)));
        payU.findViewById(R.id.pay).performClick();
        // With no outcome preset, the flow ends in the failure dialog.
        waitFor(() -> find(ShadowDialog.getLatestDialog(), "Retry") != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Transaction Failed"));
        // The amount sent is only the number, without the "RS." suffix the screens show.
        assertEquals("499", payU.param.getParams().get("amount"));
        // PayU's request-hash layout: key, txnid, amount, product, first name and email, then ten
        // empty fields (udf1 to udf5 and five reserved), then the server's salt, all joined with
        // pipes and hashed with SHA-512.
        assertEquals(ServerSide.hashCal("SHA-512", "test_merchant_key|" + payU.txnid + "|499|GBW (Android)|Asha|support@example.com|||||||||||" + server.salt()),
                payU.param.getParams().get("hash"));
        assertEquals("Demo User", new DataHouse(app).getUserStatus());
    }

    @Test
    public void plansMissingShowEmptyViewAndToast() {
        storeUser("Demo User", "");
        String[][] cases = {{"[]", "No Records..."}, {"broken", "Something Wrong..."}, {null, "Can't Processed :("}};
        for (String[] c : cases) {
            // Cleared every round, so a toast from the previous case cannot satisfy waitFor.
            ShadowToast.reset();
            // The null case stops the server and is never undone, so it must stay last in the
            // array.
            if (c[0] == null) server.stop(); else server.setPlans(c[0]);
            PaymentForm form = Robolectric.buildActivity(PaymentForm.class).setup().get();
            waitFor(() -> lastToast() != null);
            assertEquals(c[1], lastToast());
            assertEquals(View.VISIBLE, form.findViewById(R.id.emptylayout).getVisibility());
            assertEquals(View.GONE, form.findViewById(R.id.data_list).getVisibility());
        }
    }

    @Test
    public void bannersFollowUserStatus() {
        storeUser("Demo User", "");
        PaymentForm form = Robolectric.buildActivity(PaymentForm.class).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_up).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.add_down).getVisibility());
        // Overwrites the demo user, and a fresh form then hides both banners.
        storeUser("Full User", "");
        form = Robolectric.buildActivity(PaymentForm.class).setup().get();
        assertEquals(View.GONE, form.findViewById(R.id.add_up).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.add_down).getVisibility());
    }

    @Test
    public void payAnswers() {
        storeUser("Demo User", "");
        // Without a salt the server cannot produce a hash; the toast appears and the payment flow
        // never starts, so no Retry dialog shows.
        server.setSalt(null);
        PayU payU = payFor();
        waitFor(() -> "Could not generate hash".equals(lastToast()));
        assertNull(find(ShadowDialog.getLatestDialog(), "Retry"));

        server.setSalt("s3cret");
        PayUmoneyFlowManager.setNextOutcome(TransactionStatus.CANCELLED);
        // Reuses the same screen: after the salt is restored, a second tap on pay works.
        payU.findViewById(R.id.pay).performClick();
        waitFor(() -> find(ShadowDialog.getLatestDialog(), "Retry") != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Transaction Cancel"));

        // Paid: activate_key is refused, so the payment error shows and nothing is unlocked.
        payU = payFor();
        PayUmoneyFlowManager.setNextOutcome(TransactionStatus.SUCCESSFUL);
        payU.findViewById(R.id.pay).performClick();
        waitFor(() -> find(ShadowDialog.getLatestDialog(), "Contact Us:-5550100100") != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Payment Error"));
        // No activity is started and the status stays unchanged, because activation was refused.
        assertNull(shadowOf(payU).getNextStartedActivity());
        assertEquals("Demo User", new DataHouse(app).getUserStatus());
    }

    @Test
    public void payAgainAfterFailureUsesNewTransactionId() {
        storeUser("Demo User", "");
        PayU payU = payFor();
        waitFor(() -> find(ShadowDialog.getLatestDialog(), "Retry") != null);
        String first = payU.txnid;
        // Dismissing the first dialog makes find ignore it, so the next waitFor sees only a new
        // dialog.
        GlobalData.hideCustomDialogWarning();
        // The transaction id is "txn" plus the current date-time, so the test waits for the clock
        // to move on; a second tap within the same tick would reuse the id.
        waitFor(() -> !first.equals("txn" + GlobalData.getDateTime()));
        payU.findViewById(R.id.pay).performClick();
        waitFor(() -> find(ShadowDialog.getLatestDialog(), "Retry") != null);
        assertNotEquals(first, payU.txnid);
        // The id kept on the activity is the one actually sent in the request parameters.
        assertEquals(payU.txnid, payU.param.getParams().get("txnid"));
    }

    @Test
    public void hashRequestGoesThroughTheGivenInterceptor() throws IOException {
        List<String> seen = new ArrayList<>();
        Payment payment = new Payment(chain -> {
            seen.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        });
        payment.newHashCall("key", "txn1", "199", "GBW (Android)", "Asha", "support@example.com").execute();
        // Exactly one request passed through the interceptor, so newHashCall uses the interceptor
        // it was given and makes no other call.
        assertEquals(List.of("/key/new_hash.php"), seen);
    }

    private PayU payFor() {
        // Starts PayU as the plan list would, then taps pay straight away; the result depends on
        // the server's salt and the preset outcome.
        Intent i = new Intent(app, PayU.class).putExtra("Amount", "199RS.").putExtra("PlanName", "Starter").putExtra("PlanId", "1");
        PayU payU = Robolectric.buildActivity(PayU.class, i).setup().get();
        payU.findViewById(R.id.pay).performClick();
        return payU;
    }

    private static String text(PayU a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Hidden text views are skipped, and the texts come in depth-first view order.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static TextView find(Dialog d, String text) {
        // Null for no dialog or a dismissed one, so only the dialog currently showing is searched.
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    private static TextView find(View v, String text) {
        // Exact text only; returns the first match found in depth-first order.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
