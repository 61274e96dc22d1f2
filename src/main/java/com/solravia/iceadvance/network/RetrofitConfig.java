package com.solravia.iceadvance.network;

import android.content.Context;

import com.solravia.iceadvance.util.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The Retrofit client for APICall, against the app's own server (the TagitCounter setting, read
 * on every call so a changed setting takes effect at once).
 */
public class RetrofitConfig {

    /**
     * The scalars converter comes first: a String body (Call<String>, @Body String) is sent and
     * read as plain text, so callers can compare replies such as "Success" or "Deleted" as they
     * are. Everything else goes through Gson.
     */
    public static Retrofit getClient(Context context) {
        return new Retrofit.Builder()
                .baseUrl(Constants.getBaseUrl(context))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
