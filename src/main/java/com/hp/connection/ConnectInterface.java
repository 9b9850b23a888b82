/*
 * Declares the Retrofit 1 calls that Connection.getToken binds to the bulk server. Every method
 * posts a form to the same index.php path, so requests differ only in their fields, and type is
 * always the first field. Each method returns void and hands its decoded reply to the trailing
 * Callback, so the call runs asynchronously and the caller must act inside success or failure. All
 * replies decode into ResponseHandler except getJson's, which yields GreetingModel.
 */
package com.hp.connection;

import com.hp.data.ResponseHandler;
import com.hp.dataset.GreetingModel;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ConnectInterface {

    /**
     * Form keys come from the annotation strings, not the Java parameter names. A null argument
     * drops its field from the body rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("/index.php")
    void checkUser(@Field("type") String type,
                   @Field("deviceId") String deviceId,
                   Callback<ResponseHandler> callback);


    /**
     * This key is CountryCode with capitals, while the other methods use lower-case keys.
     */
    @FormUrlEncoded
    @POST("/index.php")
    void registration(@Field("type") String type,
                      @Field("CountryCode") String countryCode,
                      @Field("mobile") String mobile,
                      @Field("name") String name,
                      @Field("deviceId") String deviceId,
                      @Field("sponsor") String sponsor,
                      Callback<ResponseHandler> callback);

    @FormUrlEncoded
    @POST("/index.php")
    void update(@Field("type") String type,
                @Field("mobile") String mobile,
                @Field("name") String name,
                @Field("deviceId") String deviceId,
                @Field("email") String email,
                @Field("address") String address,
                Callback<ResponseHandler> callback);


    @FormUrlEncoded
    @POST("/index.php")
    void getLink(@Field("type") String type,
                 Callback<ResponseHandler> callback);


    @FormUrlEncoded
    @POST("/index.php")
    void getJson(@Field("type") String type,
                 @Field("deviceId") String deviceId,
                 Callback<GreetingModel> callback);

    @FormUrlEncoded
    @POST("/index.php")
    void saveKey(@Field("type") String type,
                 @Field("deviceId") String deviceId,
                 @Field("key") String key,
                 Callback<ResponseHandler> callback);


    @FormUrlEncoded
    @POST("/index.php")
    void otpMethod(@Field("type") String type,
                   @Field("mobile") String mobile,
                   @Field("deviceId") String deviceId,
                   @Field("otp") String otp,
                   Callback<ResponseHandler> responseHandlerCallback);

    /**
     * Sends both the old and the new number with deviceId, so the caller needs the current number
     * before requesting the change.
     */
    @FormUrlEncoded
    @POST("/index.php")
    void mobilechange(@Field("type") String type,
                      @Field("deviceId") String deviceId,
                      @Field("oldPhone") String oldPhone,
                      @Field("newPhone") String newPhone,
                      Callback<ResponseHandler> responseHandlerCallback);

    @FormUrlEncoded
    @POST("/index.php")
    void deviceChange(@Field("type") String type,
                      @Field("mobile") String mobile,
                      @Field("deviceId") String deviceId,
                      Callback<ResponseHandler> callback);


    /**
     * The mobileNumber parameter still goes out under the key mobile, next to plan_id and txid.
     */
    @FormUrlEncoded
    @POST("/index.php")
    void payment(@Field("type") String type,
                 @Field("mobile") String mobileNumber,
                 @Field("plan_id") String planId,
                 @Field("txid") String txid,
                 Callback<ResponseHandler> callback);
}
