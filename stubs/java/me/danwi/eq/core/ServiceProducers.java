// Replacement of the me.danwi.eq library, which can't be had here: only the members the app calls.
package me.danwi.eq.core;

import android.content.Context;
import android.content.pm.PackageManager;

import me.danwi.eq.EQ;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceProducers {

    /**
     * Retrofit service (OkHttp, Gson, RxJava 1) on the base URL kept in the manifest's
     * application meta-data "BASE_URL".
     */
    public static <T> T createService(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }

    private static String baseUrl() {
        Context context = EQ.getContext();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("BASE_URL");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
