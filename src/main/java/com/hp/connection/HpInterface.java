/*
 * Declares the Retrofit 1 calls that HpClient.getToken binds to the profile server. Each one posts
 * a form to the single send.php path and hands its decoded reply asynchronously to the trailing
 * Callback. Requests differ only in their fields: type comes first, and every method sends phone.
 * The profile record is read through getUserinfo and written through registration and update.
 * Testimonials, services and portfolio entries each have set, get and delete calls, and
 * testimonials and services also have update calls. Most replies decode into RunPermission or one
 * of its nested types.
 */
package com.hp.connection;

import com.hp.data.PortfolioResponse;
import com.hp.data.RunPermission;
import com.hp.dataset.User;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface HpInterface {

    /**
     * Sends software and version along with the phone, and the reply decodes into User rather than
     * RunPermission.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void getUserinfo(@Field("type") String type,
                     @Field("phone") String phone,
                     @Field("software") String software,
                     @Field("version") String version,
                     Callback<User> callback);

    /**
     * Arguments must follow this order, in which profession precedes email. Update takes these two
     * the other way round, and since both are Strings, mixing them up swaps the values silently.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void registration(@Field("type") String type,
                      @Field("phone") String phone,
                      @Field("country_code") String country_code,
                      @Field("name") String name,
                      @Field("profession") String profession,
                      @Field("email") String email,
                      @Field("address") String address,
                      @Field("whatsappNo") String whatsappNo,
                      @Field("map_location") String map_location,
                      @Field("userprofile") String userprofile,
                      Callback<RunPermission> callback);

    /**
     * Here email comes before profession, the reverse of registration, while every form key stays
     * the same.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void update(@Field("type") String type,
                @Field("phone") String phone,
                @Field("country_code") String country_code,
                @Field("name") String name,
                @Field("email") String email,
                @Field("profession") String profession,
                @Field("address") String address,
                @Field("whatsappNo") String whatsappNo,
                @Field("map_location") String map_location,
                @Field("userprofile") String userprofile,
                Callback<RunPermission> callback);

    /**
     * The id key here is testimonial_id, whereas deleteTestimonial and updateTestimonial send
     * testimonialId. The key sent is the annotation string, so editing it changes what the server
     * receives.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void testimonialset(@Field("type") String type,
                        @Field("testimonial_id") String testimonial_id,
                        @Field("phone") String phone,
                        @Field("testimonial_user") String testimonial_user,
                        @Field("testimonial_user_profession") String testimonial_user_profession,
                        @Field("testimonial_text") String testimonial_text,
                        Callback<RunPermission> callback);

    /**
     * Each get call for testimonials, services and portfolio decodes into its own type nested in
     * RunPermission, not into RunPermission itself.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void getTestimonial(@Field("type") String type,
                        @Field("phone") String phone,
                        Callback<RunPermission.weblinkTestimonial> callback);

    /**
     * Deletion sends both the id and the phone.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void deleteTestimonial(@Field("type") String type,
                           @Field("testimonialId") String testimonialId,
                           @Field("phone") String phone,
                           Callback<RunPermission> callback);

    @FormUrlEncoded
    @POST("/send.php")
    void updateTestimonial(@Field("type") String type,
                           @Field("testimonialId") String testimonialId,
                           @Field("phone") String phone,
                           @Field("testimonial_user") String testimonial_user,
                           @Field("testimonial_user_profession") String testimonial_user_profession,
                           @Field("testimonial_text") String testimonial_text,
                           Callback<RunPermission> callback);

    @FormUrlEncoded
    @POST("/send.php")
    void aboutset(@Field("type") String type,
                  @Field("phone") String phone,
                  @Field("about") String about,
                  Callback<RunPermission> callback);

    @FormUrlEncoded
    @POST("/send.php")
    void getAbout(@Field("type") String type,
                  @Field("phone") String phone,
                  Callback<RunPermission> callback);

    /**
     * serviceId goes out under the same key here as in updateService and deleteService, unlike the
     * testimonial and portfolio ids.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void servicesset(@Field("type") String type,
                     @Field("serviceId") String serviceId,
                     @Field("phone") String phone,
                     @Field("service_heading") String service_heading,
                     @Field("service_content") String service_content,
                     Callback<RunPermission> callback);

    @FormUrlEncoded
    @POST("/send.php")
    void getService(@Field("type") String type,
                    @Field("phone") String phone,
                    Callback<RunPermission.weblinkService> callback);


    @FormUrlEncoded
    @POST("/send.php")
    void updateService(@Field("type") String type,
                       @Field("serviceId") String serviceId,
                       @Field("phone") String phone,
                       @Field("service_heading") String service_heading,
                       @Field("service_content") String service_content,
                       Callback<RunPermission> callback);

    @FormUrlEncoded
    @POST("/send.php")
    void deleteService(@Field("type") String type,
                       @Field("serviceId") String serviceId,
                       @Field("phone") String phone,
                       Callback<RunPermission> callback);

    /**
     * The id goes out as portfoliyo_id, while deletePortfoliyo sends portfolioId. The image is a
     * plain form String, and the reply decodes into PortfolioResponse.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void portfoliyoset(@Field("type") String type,
                       @Field("portfoliyo_id") String portfoliyo_id,
                       @Field("phone") String phone,
                       @Field("portfoliyo_image") String portfoliyo_image,
                       Callback<PortfolioResponse> callback);

    @FormUrlEncoded
    @POST("/send.php")
    void getPortfoliyo(@Field("type") String type,
                       @Field("phone") String phone,
                       Callback<RunPermission.weblinkPortfoliyo> callback);

    @FormUrlEncoded
    @POST("/send.php")
    void deletePortfoliyo(@Field("type") String type,
                          @Field("portfolioId") String portfolioId,
                          @Field("phone") String phone,
                          Callback<RunPermission> callback);

    /**
     * The reply decodes into the nested RunPermission.responseContact type for the given phone.
     */
    @FormUrlEncoded
    @POST("/send.php")
    void responseReport(@Field("type") String type,
                        @Field("phone") String phone,
                        Callback<RunPermission.responseContact> callback);
}
