package com.hp.connection;

import android.util.Log;

import retrofit.RestAdapter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Connection {
    /**
     * Builds a new Retrofit 1 adapter on every call; nothing is cached.
     */
    public static ConnectInterface getToken() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint("https://bulk-service.example/bulkmsg/")
                .build();

        return adapter.create(ConnectInterface.class);
    }

    /**
     * Paths resolve beneath /bulkmsg/, so index.php becomes /bulkmsg/index.php. This Gson
     * converter is strict, not lenient.
     */
    public static ConnectPlans getToken2() {
        Log.i("autolog", "retrofit");
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl("https://bulk-service.example/bulkmsg/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Log.i("autolog", "build();");

        return adapter.create(ConnectPlans.class);
    }

}
