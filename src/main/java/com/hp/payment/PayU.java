/*
 * Collects a plan purchase from the launching intent and the stored user, gets a merchant hash
 * from the server, runs the PayUmoney checkout, and on success asks the server to activate the
 * plan. Each pay click rebuilds the payment parameters, and getHashkey fetches the hash
 * asynchronously and starts the checkout only when it arrives. The checkout answers through
 * onActivityResult, which reuses phone, planid and txnid from the same attempt, so those fields
 * must stay unchanged between click and result.
 */
package com.hp.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hp.connection.Connection;
import com.hp.connection.Payment;
import com.hp.data.ResponseHandler;
import com.hp.dataset.DataHouse;
import com.hp.dataset.User;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;
import com.hp.hpbw.Welcome;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.util.Objects;

import retrofit.RetrofitError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PayU extends AppCompatActivity {
    EditText name, amt, mobile;
    Button pay;
    /**
     * Shared by the click handler, the hash callback and onActivityResult; txnid goes into the
     * hash request, the success URL and the activation request, tying them to one attempt.
     */
    String amount, productinfo, firstname, phone, email, txnid, hashSequence, key, merchantId, hash;
    /**
     * Created once in init and reused; each click sets its fields again before build, overwriting
     * the previous attempt.
     */
    PayUmoneySdkInitializer.PaymentParam.Builder builder;
    PayUmoneySdkInitializer.PaymentParam param;
    String TAG = "PayU";
    GlobalData globalData;
    EditText plan_name;
    String planname = "", planid = "";
    String udf3="", udf4="", udf5="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_payu);
        init();
        getValue();
        pay.setOnClickListener(view -> {
            // onActivityResult reuses this instance for its progress indicator, which works
            // because the checkout only starts from this handler.
            globalData = new GlobalData(PayU.this);
            globalData.showProgress();
            // A new id for each attempt: the gateway refuses a transaction id it has seen before.
            txnid = "txn" + GlobalData.getDateTime();
            // The success URL below carries this attempt's phone, txnid and planid as query
            // values; a null planid is concatenated as the text null.
            builder.setAmount(amount)                          // Payment amount
                    .setTxnId(txnid)                     // Transaction ID
                    .setPhone(phone)                   // User Phone number
                    .setProductName(productinfo)                   // Product Name or description
                    .setFirstName(firstname)                              // User First name
                    .setEmail(email)                 // User Email ID
                    .setsUrl("https://merchant.example/bulkmsg/index.php?type=success&mobile="+phone+"&txid="+txnid+"&plan_id="+planid)
                    .setfUrl("https://merchant.example/index.php")
                    .setUdf1("")
                    .setUdf2("")
                    .setUdf3(udf3)
                    .setUdf4(udf4)
                    .setUdf5(udf5)
                    .setUdf6("")
                    .setUdf7("")
                    .setUdf8("")
                    .setUdf9("")
                    .setUdf10("")
                    .setIsDebug(false)                              // Integration environment - true (Debug)/ false(Production)
                    .setKey(key) // Merchant key
                    .setMerchantId(merchantId); // Merchant ID

            // build may throw; the catch ends the progress shown above and reports the message, so
            // no hash request is made.
            try {
                param = builder.build();
                getHashkey();
            } catch (Exception e) {
                globalData.stopProgress();
                Toast.makeText(PayU.this, "Error=" + e.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("Payu","Error=>"+e.getMessage());
                e.printStackTrace();
            }
        });
    }

    private void init()
    {
        pay=findViewById(R.id.pay);
        name=findViewById(R.id.name);
        plan_name=findViewById(R.id.date);
        amt=findViewById(R.id.ammount);
        mobile=findViewById(R.id.mobile);
        builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        merchantId=getString(R.string.merchant_key);
        key=getString(R.string.key);
    }

    private void getValue()
    {
        DataHouse dataHouse=new DataHouse(PayU.this);
        User user=dataHouse.getUserInfo();
        if (getIntent()!=null)
        {
            txnid = "txn" + GlobalData.getDateTime();
            amount = getIntent().getStringExtra("Amount");
            // A missing Amount extra throws here, before any view is filled.
            Objects.requireNonNull(amount);
            // Strips the display prefix: "RS.499" becomes "499" for the gateway and is shown back
            // as "499 RS.".
            amount = amount.replace("RS.", "");
            planname=getIntent().getStringExtra("PlanName");
            planid=getIntent().getStringExtra("PlanId");
            // Phone and name come from the stored user; the EditTexts only display them and are
            // never read back.
            phone = user.getMobile();
            firstname = user.getName();
            email = getString(R.string.supportemail);
            productinfo = "GBW (Android)";
        }
        amt.setText(String.format("%s RS.", amount));
        name.setText(firstname);
        mobile.setText(phone);
        plan_name.setText(planname);

    }

    /**
     * Sends the same key, txnid, amount, product, name and email that went into param and treats
     * the response body as the hash for that parameter set.
     */
    public void getHashkey() {
          Payment payment = new Payment(null);
        Call<String>hashcall = payment.newHashCall(key, txnid, amount, productinfo,firstname,email);
        // Enqueue calls automatically go to the Android main thread.
        hashcall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e(TAG, "hash res " + response.body());
                hash = response.body();
                param.setMerchantHash(hash);
                Log.d("Payu","hash="+hash);
                globalData.stopProgress();
                // A null or empty body skips the checkout; the user has to press pay again, which
                // builds a new txnid.
                if (hash != null && !hash.isEmpty() && !hash.equals("")) {

                    try {
                        param.setMerchantHash(hash);
                        // The checkout reports back through onActivityResult with
                        // REQUEST_CODE_PAYMENT.
                        PayUmoneyFlowManager.startPayUMoneyFlow(param, PayU.this, R.style.PayuGreen, true);
                    } catch (Exception e) {
                        Toast.makeText(PayU.this, "Error=" + e.getMessage(), Toast.LENGTH_LONG).show();
                        Log.d("Payu","Error=>"+e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PayU.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "hash empty");
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                globalData.stopProgress();
                Toast.makeText(PayU.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
                Log.e(TAG, "hash error " + t.toString());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

      // Only a RESULT_OK checkout result with data is handled; anything else returns without
      // feedback.
      if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK && data != null) {
          TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);
          if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
              // The outcome is read from the message text: a case-insensitive match means success,
              // a message containing "pressing back button" means the user backed out, and any
              // other text is a failure.
              if (transactionResponse.getMessage().equalsIgnoreCase("Transaction Successful")) {
                  globalData.showProgress();
                  // Activation sends this attempt's phone, planid and txnid through the older
                  // retrofit callback API.
                  Connection.getToken().payment("activate_key",phone,planid, txnid, new retrofit.Callback<ResponseHandler>() {
                      @Override
                      public void success(ResponseHandler responseHandler, retrofit.client.Response response) {
                          globalData.stopProgress();
                          GlobalData.goTo(PayU.this, Welcome.class, null);
                          Toast.makeText(PayU.this, "Success :)", Toast.LENGTH_SHORT).show();
                      }

                      @Override
                      public void failure(RetrofitError error) {
                          globalData.stopProgress();
                          // Reached only after a successful payment, so the dialog points the user
                          // to support rather than offering a retry.
                          GlobalData.customDialogWarning(PayU.this, "If your amount debited kindly share Payment Screenshot Or message with us On our support email. With Subject:-Payment Review","Payment Error","Contact Us:-5550100100");

                      }
                  });

                //Success Transaction
              } else if (transactionResponse.getMessage().contains("pressing back button")){
                  GlobalData.customDialogWarning(this, transactionResponse.getMessage(), "Transaction Cancel", "Retry");
              } else {
                GlobalData.customDialogWarning(this, transactionResponse.getMessage(), "Transaction Failed", "Retry");
                  //Failure Transaction
              }
          } else {
              // Reached when there is no transaction response or no PayU response inside it.
              Toast.makeText(this, "Failed :(", Toast.LENGTH_SHORT).show();
          }

      }
    }
}
