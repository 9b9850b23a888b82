/*
 * Builds API proxies for the bulk server, both rooted at BULK_SERVER plus /bulkmsg/: getToken uses
 * Retrofit 1 for ConnectInterface, and getToken2 uses Retrofit 2 with Gson for ConnectPlans. Each
 * call builds a new adapter from the field's value at that moment.
 */
package com.hp.connection;

import android.util.Log;

import retrofit.RestAdapter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Connection {
    /**
     * Server addresses, a setting: the system properties hpbw.bulk_server and hpbw.profile_server
     * point them elsewhere, such as a local replacement.
     */
    public static String BULK_SERVER = System.getProperty("hpbw.bulk_server", "https://bulk-service.example");
    /**
     * HpClient reads this field. Both fields are public and non-final, so assigning one retargets
     * adapters built afterwards.
     */
    public static String PROFILE_SERVER = System.getProperty("hpbw.profile_server", "https://profile-service.example");

    public static ConnectInterface getToken() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(BULK_SERVER + "/bulkmsg/")
                .build();

        return adapter.create(ConnectInterface.class);
    }

    public static ConnectPlans getToken2() {
        Log.i("autolog", "retrofit");
        // Retrofit 2 requires the trailing slash on the base, and it keeps index.php under
        // bulkmsg.
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(BULK_SERVER + "/bulkmsg/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Log.i("autolog", "build();");

        return adapter.create(ConnectPlans.class);
    }

}
