/*
 * Opens a WhatsApp or WhatsApp Business chat with any number and a prefilled message. sendWhatsapp
 * reads the country code from the picker and the number and text from the fields. It then builds
 * an api.whatsapp.com link and sends it to the app chosen in the radio group. A template screen
 * can fill the message through onActivityResult. Accounts other than "Full User" see a banner ad,
 * and the lifecycle methods pass pause, resume and destroy on to it.
 */
package com.hp.hpbw;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hbb20.CountryCodePicker;
import com.hp.dataset.DataHouse;

public class DirectWhatsapp extends AppCompatActivity {
    EditText destno,msg;
    Intent intent;
    CountryCodePicker ccp;
    RadioGroup mode;
    DataHouse dataHouse;
    String countrycode;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_whatsapp);
        destno=findViewById(R.id.destno);
        msg=findViewById(R.id.message);
        ccp=findViewById(R.id.ccp);

        mode=findViewById(R.id.mode);
        destno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dataHouse=new DataHouse(this);
        //add admob
        adView=findViewById(R.id.addview);
        // Only accounts other than "Full User" trigger MobileAds.initialize and an ad request;
        // full users get the banner hidden with GONE.
        if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User")) {
            adView.setVisibility(View.VISIBLE);
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) { }
            });

            adView.loadAd(new AdRequest.Builder().build());
        }else adView.setVisibility(View.GONE);




    }
    @Override
    public void onPause() {
        // adView comes from findViewById in onCreate, so this check guards against the layout
        // having no such view.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The number field is checked first, so when both fields are empty only destno shows an error.
     * The country code is joined to the number with no separator, so "44" and "1234567" give
     * phone=441234567.
     */
    public  void sendWhatsapp(View v) {
        countrycode=ccp.getSelectedCountryCode();

            if (destno.getText().toString().isEmpty()) {
                destno.setError("Specify Destination");
            } else if (msg.getText().toString().isEmpty()) {
                msg.setError("Tell Him/er Something.");
            } else {
                intent=new Intent(Intent.ACTION_VIEW);

                // Only the wh button picks the standard app. Any other state, including no checked
                // button (-1), sends to the business package.
                if(mode.getCheckedRadioButtonId()==R.id.wh){
                    try {

                        String url = "https://api.whatsapp.com/send?phone=" +countrycode+destno.getText().toString()+ "&text=" + GlobalData.encode(msg.getText().toString());
                        intent.setPackage("com.whatsapp");
                        intent.setData(Uri.parse(url));
                        // If no activity resolves, the method simply returns with no toast. The
                        // catch only handles exceptions thrown inside the try block.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }catch (Exception e){
                        Toast.makeText(this, "Seems WhatsApp Not Installed", Toast.LENGTH_SHORT).show();
                    }

                }else{
                   try {
                       String url = "https://api.whatsapp.com/send?phone=" + countrycode+destno.getText().toString() + "&text=" + GlobalData.encode(msg.getText().toString());
                       intent.setPackage("com.whatsapp.w4b");
                       intent.setData(Uri.parse(url));
                       if (intent.resolveActivity(getPackageManager()) != null) {
                           startActivity(intent);
                       }
                   }catch (Exception e){
                       Toast.makeText(this, "Seems Business WhatsApp  Not Installed", Toast.LENGTH_SHORT).show();

                   }
                }

            }

    }

    public void showMessages(View v){
        Intent i=new Intent(this,Templates.class);
        // Request code 4 must match the check in onActivityResult, or the picked message is
        // ignored.
        startActivityForResult(i, 4);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with null data, or any other request code, shows "Select Msg Failed!". Data
        // with a result other than OK shows "Can't Pick Msg".
        if(requestCode==4&&data!=null) {
            if (resultCode== Activity.RESULT_OK){
                msg.setText(data.getStringExtra("Message"));
            }else GlobalData.makeToast("Can't Pick Msg",this,Toast.LENGTH_SHORT);
        }else GlobalData.makeToast("Select Msg Failed!",this,Toast.LENGTH_SHORT);
    }

    public void changeMode(View view){
        // imwh selects the standard app; any other view that calls this selects the business one.
        if(view.getId()==R.id.imwh) mode.check(R.id.wh);
        else mode.check(R.id.bwh);
    }
}
