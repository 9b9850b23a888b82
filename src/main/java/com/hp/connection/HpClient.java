/*
 * Builds a new Retrofit 1 adapter on each call, rooted at PROFILE_SERVER plus /application/api,
 * and returns an HpInterface proxy.
 */
package com.hp.connection;

import retrofit.RestAdapter;

public class HpClient {

    public static HpInterface getToken() {

        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(Connection.PROFILE_SERVER + "/application/api")
                .build();
        return adapter.create(HpInterface.class);
    }
}
