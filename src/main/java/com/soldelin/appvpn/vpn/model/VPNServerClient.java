/*
 * getService builds a fresh Retrofit client on each call, using the current base address, Gson
 * conversion and a main-looper callback executor. ServerService then gives the servers call.
 */
package com.soldelin.appvpn.vpn.model;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/**
 * The VPN API. Its base address is the system property vpn.api.base, by default the production
 * server. Answers are delivered on the main looper.
 */
public class VPNServerClient {

    public interface ServerService {
        @GET("api/v2/servers.php")
        Call<ServerResponse> servers();
    }

    public static String getBaseUrl() {
        // The property is read on every call, so setting it before getService takes effect.
        // Retrofit needs the value to end with a slash.
        return System.getProperty("vpn.api.base", "https://api.service.example/");
    }

    public static ServerService getService() {
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ServerService.class);
    }
}
