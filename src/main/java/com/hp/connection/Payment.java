/*
 * Wraps ConnectPlans in a Retrofit 2 client with long timeouts, an optional caller-supplied OkHttp
 * interceptor and a lenient Gson converter. newHashCall turns six plain strings into text parts
 * for the hash request. The constructor builds the proxy once, and every call through one Payment
 * shares that client.
 */
package com.hp.connection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Payment
{

    private ConnectPlans mServiceInterface;

    public Payment(Interceptor interceptor) {
        mServiceInterface = getRetrofit(interceptor).create(ConnectPlans.class);
    }

    public Retrofit getRetrofit(Interceptor interceptor) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connect allows 1201 seconds, about twenty minutes, and read allows 901 seconds, about
        // fifteen minutes.
        httpClient.connectTimeout(1201, TimeUnit.SECONDS);
        httpClient.readTimeout(901, TimeUnit.SECONDS);
        if (interceptor != null) {
            httpClient.addInterceptor(interceptor);
        }
        OkHttpClient client = httpClient.build();
        // Leniency lets a reply that is a bare unquoted token, rather than strict JSON, convert
        // into the String result.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // With a host-only base such as the default, key/new_hash.php resolves from the server
        // root, not under bulkmsg as in Connection.getToken2.
        return new Retrofit.Builder()
                .baseUrl(Connection.BULK_SERVER)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
    }

    public Call<String> newHashCall(String key, String txnid, String amt, String product_info, String first_name, String email) {
        return mServiceInterface.getHashCall(
                convertPlainString(key),
                convertPlainString(txnid),
                convertPlainString(amt),
                convertPlainString(product_info),
                convertPlainString(first_name),
                convertPlainString(email)
        );
    }

    /**
     * No charset is given, so OkHttp encodes the text as UTF-8 and appends charset=utf-8 to the
     * part's type.
     */
    public RequestBody convertPlainString(String data) {
        return RequestBody.create(MediaType.parse("text/plain"), data);
    }

}
