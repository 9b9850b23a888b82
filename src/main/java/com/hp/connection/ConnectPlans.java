/*
 * Declares Retrofit 2 calls that return unexecuted Call objects, so nothing is sent until the
 * caller runs execute or enqueue. The paths have no leading slash, so they resolve beneath the
 * base URL's own path.
 */
package com.hp.connection;

import com.hp.data.PlanPojo;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ConnectPlans {

    @FormUrlEncoded
    @POST("index.php")
    Call<List<PlanPojo>> fetchPlans(@Field("type") String type);

    /**
     * Each RequestBody goes out as its own multipart part, named by its annotation.
     */
    @Multipart
    @POST("key/new_hash.php")
    Call<String> getHashCall(@Part("key") RequestBody key,
                             @Part("txnid") RequestBody txnid,
                             @Part("amount") RequestBody amount,
                             @Part("productinfo") RequestBody productinfo,
                             @Part("firstname") RequestBody firstname,
                             @Part("email") RequestBody email);
}
