/*
 * Stand-in for the PayUmoney payment SDK's payment flow. It never pays and shows no screen:
 * startPayUMoneyFlow posts (on the main looper) a result straight to the calling activity's
 * onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data), with a TransactionResponse under
 * INTENT_EXTRA_TRANSACTION_RESPONSE. The outcome is FAILED unless a test called
 * PayUmoneyFlowManager.setNextOutcome(status) before; that outcome is used once, then it is FAILED again.
 */
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.core.entity.TransactionResponse.TransactionStatus;

import java.lang.reflect.Method;

public final class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    private static volatile TransactionStatus nextOutcome = TransactionStatus.FAILED;

    private PayUmoneyFlowManager() {
    }

    /** Test switch: the outcome the next startPayUMoneyFlow reports (one use; default FAILED). */
    public static void setNextOutcome(TransactionStatus status) {
        nextOutcome = status == null ? TransactionStatus.FAILED : status;
    }

    /**
     * The style and overrideResultScreen arguments are ignored here, while the SDK uses them for
     * the theme of its screens and to skip its own result screen.
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam param, Activity activity,
                                          int style, boolean overrideResultScreen) {
        TransactionStatus status = nextOutcome;
        nextOutcome = TransactionStatus.FAILED;
        String message;
        switch (status) {
            case SUCCESSFUL: message = "Transaction Successful"; break;
            case CANCELLED: message = "Transaction cancelled by pressing back button"; break;
            default: message = "Transaction Failed"; break;
        }
        String txnid = param == null ? null : param.getParams().get("txnid");
        String amount = param == null ? null : param.getParams().get("amount");
        String json = "{\"status\":\"" + status.name().toLowerCase() + "\",\"txnid\":\"" + txnid
                + "\",\"amount\":\"" + amount + "\"}";
        Intent data = new Intent().putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE,
                new TransactionResponse(status, message, json));
        new Handler(Looper.getMainLooper()).post(() -> deliver(activity, data));
    }

    private static void deliver(Activity activity, Intent data) {
        try {
            // The method is looked up on Activity but invoked virtually, so the calling activity's
            // override gets the result directly, with no payment or result screen in between.
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not deliver the payment result", e);
        }
    }
}
