/*
 * Wraps the ad server's HTTP API as a Retrofit interface, built lazily once on the first getApi
 * call and reused afterwards. An OkHttp interceptor reads the volatile player field on every
 * request, so setPlayer takes effect on later requests without rebuilding the client. The same
 * base URL also forms the offer wall address. Redirect tracking is sent asynchronously, and only
 * its failures are logged.
 */
package com.seldara.android.internal.network;

import com.seldara.android.PlayerMetadata;
import com.seldara.android.internal.Logger;
import com.seldara.android.internal.data.AdSummary;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The ad server's client. Its address comes from AppConfig; every request names the player.
 */
public final class SeldaRaClient {

    public interface Api {

        @POST("events/open")
        Call<Void> sendOpenEvent();

        @GET("ad")
        Call<AdSummary> getAd();

        @GET("track")
        Call<Void> track(@Query("id") String trackingId);

        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    private final String baseUrl;
    private volatile PlayerMetadata player;
    private Api api;

    public SeldaRaClient(String baseUrl, PlayerMetadata player) {
        this.baseUrl = baseUrl;
        this.player = player;
    }

    public void setPlayer(PlayerMetadata player) {
        this.player = player;
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Retrofit rejects a base
     * URL that does not end in a slash, and getWallUrl appends its path straight after that slash.
     */
    public synchronized Api getApi() {
        if (api == null) {
            OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                // Copied to a local once, so the null checks and the header see the same player
                // even if setPlayer runs meanwhile. With no player or no id, the request goes out
                // without the header.
                PlayerMetadata p = player;
                if (p != null && p.id != null) {
                    request.header("X-Player-Id", p.id);
                }
                return chain.proceed(request.build());
            }).build();
            api = new Retrofit.Builder().baseUrl(baseUrl).client(http)
                    .addConverterFactory(MoshiConverterFactory.create()).build().create(Api.class);
        }
        return api;
    }

    public String getWallUrl(String sessionId) {
        return baseUrl + "wall?session=" + sessionId;
    }

    public void trackAppStoreRedirect(String trackingId) {
        // Enqueued, so this returns at once. An HTTP error status arrives in onResponse and is
        // ignored; only transport failures are logged.
        getApi().track(trackingId).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Logger.log("Could not track a redirect", t);
            }
        });
    }
}
