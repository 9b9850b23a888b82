/*
 * Declares one Retrofit 2 multipart POST to key/new_hash.php that sends six text parts and yields
 * a String Call. It matches ConnectPlans.getHashCall part for part.
 */
package com.hp.connection;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface PaymentInterface {
    @Multipart
    @POST("key/new_hash.php")
    Call<String> getHashCall(@Part("key") RequestBody key,
                             @Part("txnid") RequestBody txnid,
                             @Part("amount") RequestBody amount,
                             @Part("productinfo") RequestBody productinfo,
                             @Part("firstname") RequestBody firstname,
                             @Part("email") RequestBody email);
}
