/*
 * Lists greetings grouped by category, with one tab per category and that tab's items in a
 * vertical list. onCreate binds views, builds the GreetingModel and its tabs through getData and
 * createList, and only then attaches the tab listener. After that, each tab selection rebuilds the
 * list adapter for that tab's position.
 */
package com.hp.hpbw;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.hp.adapter.GreetingCard;
import com.hp.dataset.GreetingModel;

public class Greetings extends AppCompatActivity {

    TabLayout tabLayout;
    RecyclerView list;
    GreetingModel greetingModel;
    String deviceId ;
    ProgressDialog progressDialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greetings);
        initView();

        getData();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                filterList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }
        /**
         * The first addTab selects tab 0 while no listener is attached yet, so filterList(0) is
         * called directly to fill the list; it needs at least one category, or get(0) throws.
         */
        public void createList()
        {
            for (GreetingModel.Category category: greetingModel.getData())
            {
                tabLayout.addTab(tabLayout.newTab().setText(category.getName().toUpperCase()));
            }

            filterList(0);

        }

    /**
     * A new adapter is built on each selection from the category's items and its name field; tab
     * positions match data indexes because tabs are added in data order.
     */
    private void filterList(int position) {


        list.setAdapter(new GreetingCard(this,greetingModel.getData().get(position).getItems(),greetingModel.getData().get(position).name));
    }

    private void initView() {
        View tool_layout=findViewById(R.id.toolbar_grtg) ;
          tabLayout = findViewById(R.id.heading_list);
          list = findViewById(R.id.data_list) ;
          list.setLayoutManager(new LinearLayoutManager(this));
          list.setHasFixedSize(true);
          progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Please Wait While Loading...");
        deviceId = GlobalData.getDeviceId(this);



        Toolbar toolbar = tool_layout.findViewById(com.hp.hpbw.R.id.newLayout_toolbar);
        toolbar.setTitle("Greetings");
        toolbar.setSubtitle("Greetings that Express Mood");
        setSupportActionBar(toolbar);
    }

    private void getData()
    {
            // The model is built synchronously here, so the dialog is shown and dismissed within
            // the same call on the main thread.
            progressDialog.show();
        greetingModel= new GreetingModel();
        createList();

        progressDialog.dismiss();
    }
    private void showToast(Context context, String message)
    {
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }


}
