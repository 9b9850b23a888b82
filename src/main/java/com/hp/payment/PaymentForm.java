/*
 * Shows the plans fetched from the server in a list and, for users whose stored status is not
 * "Full User", two banner ads. onCreate sets up the views and toolbar, starts the asynchronous
 * plan fetch, then decides on ads; the lifecycle methods forward pause, resume and destroy to both
 * ad views. When the fetch fails or returns no plans, show_hide swaps the list for the empty
 * layout.
 */
package com.hp.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.hp.adapter.PlansAdapter;
import com.hp.connection.Connection;
import com.hp.data.PlanPojo;
import com.hp.dataset.DataHouse;
import com.hp.hpbw.GlobalData;
import com.hp.hpbw.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentForm extends AppCompatActivity {
    RecyclerView plan_list;
    Toolbar toolbar;
    List<PlanPojo> plans;
    LinearLayout data, emptylayout;
    GlobalData globalData;
    private AdView adViewtop;
    private AdView adViewbtm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_form);
        // initViews must run before getList, which uses the GlobalData it creates for the progress
        // indicator.
        initViews();
        initToolbar();
        getList();
        adViewtop=findViewById(R.id.add_up);
        adViewbtm=findViewById(R.id.add_down);
        DataHouse dataHouse=new DataHouse(PaymentForm.this);
        // The comparison ignores case; any other status text shows both banners.
        if (!dataHouse.getUserStatus().equalsIgnoreCase("Full User"))
        {
            adViewtop.setVisibility(View.VISIBLE);
            adViewbtm.setVisibility(View.VISIBLE);
            // The empty listener means ads are requested without waiting for initialization to
            // finish.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
            // One request object is loaded into both banners.
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adViewtop.loadAd(adRequest);
            adViewbtm.loadAd(adRequest);
        }
        else
        {
            adViewtop.setVisibility(View.GONE);
            adViewbtm.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPause() {
        // Ads are paused before the superclass call, resumed after it, and destroyed before it;
        // the null checks cover an activity that ends before onCreate found the ad views.
        if (adViewtop != null) {
            adViewtop.pause();
        }
        if (adViewbtm != null) {
            adViewbtm.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adViewtop != null) {
            adViewtop.resume();
        }
        if (adViewbtm != null) {
            adViewbtm.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adViewtop != null) {
            adViewtop.destroy();
        }
        if (adViewbtm != null) {
            adViewbtm.destroy();
        }
        super.onDestroy();
    }

    private void initViews() {
        plan_list = findViewById(R.id.plan_list);
        data = findViewById(R.id.data_list);
        emptylayout = findViewById(R.id.emptylayout);
        globalData = new GlobalData(PaymentForm.this);
        plan_list.setLayoutManager(new LinearLayoutManager(this));
        plan_list.hasFixedSize();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.newLayout_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("GBW Pro Plans");
    }

    //Fetch remote data
    void getList() {
        globalData.showProgress();
        // Fetches with the action "fetch_plan"; the callback runs later, after the ad setup in
        // onCreate.
        Call<List<PlanPojo>> call = Connection.getToken2().fetchPlans("fetch_plan");
        call.enqueue(new Callback<List<PlanPojo>>() {
            @Override
            public void onResponse(Call<List<PlanPojo>> call, Response<List<PlanPojo>> response) {
                // Only an HTTP success body is read; a non-empty list gets a new PlansAdapter, and
                // an empty one leaves the list unset and shows the empty layout.
                if (response.isSuccessful()) {
                    globalData.stopProgress();
                    plans = response.body();
                    if (plans.size() > 0) {
                        PlansAdapter adapter = new PlansAdapter(PaymentForm.this, plans);
                        plan_list.setAdapter(adapter);

                    } else {
                        GlobalData.makeToast("No Records...", PaymentForm.this, Toast.LENGTH_SHORT);
                        show_hide(false);
                    }
                } else {
                    // An error status and a network failure both end the progress and show the
                    // empty layout, differing only in the toast text.
                    GlobalData.makeToast("Something Wrong...", PaymentForm.this, Toast.LENGTH_SHORT);
                    globalData.stopProgress();
                    show_hide(false);
                }
            }

            @Override
            public void onFailure(Call<List<PlanPojo>> call, Throwable t) {
                globalData.stopProgress();
                Toast.makeText(PaymentForm.this, "Can't Processed :(", Toast.LENGTH_SHORT).show();
                show_hide(false);
            }

        });
    }

    /**
     * false to hide list and display empty layout
     *
     * @param showList
     */
    void show_hide(boolean showList) {
        // Exactly one of the empty layout and the data container is visible after each call.
        if (showList == false) {
            emptylayout.setVisibility(View.VISIBLE);
            data.setVisibility(View.GONE);
        } else {
            emptylayout.setVisibility(View.GONE);
            data.setVisibility(View.VISIBLE);
        }
    }
}
