/*
 * Builds the networking stack. createOkHttpClient returns a finished client with a disk cache,
 * 60-second timeouts, retries, and an interceptor that adds the stored login token.
 * createOkHttpClientBuilder returns an unbuilt builder with the same settings but its own cache
 * directory and no interceptor, so callers can add more before building. createRetrofit wraps a
 * client with Gson conversion and the base URL. createService turns a Retrofit instance and an
 * interface into a callable API.
 */
package com.cj.base.http

import android.app.Application
import com.pelralia.lunarnewpad.bean.LoginPo
import com.orhanobut.hawk.Hawk
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun createOkHttpClient(application: Application): OkHttpClient {
    // 100 * 1024 * 1024 = 104,857,600 bytes (100 MiB). The L suffix makes the product a Long.
    val cacheSize = 100 * 1024 * 1024L
    val cache = Cache(File(application.cacheDir, "http_cache"), cacheSize)
    return OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(Interceptor { chain ->
                val builder = chain.request().newBuilder()
                // Attach the saved login token to every request
                if (Hawk.contains("login_info")) {
                    builder.addHeader("token", Hawk.get<LoginPo>("login_info").token)
                }
                chain.proceed(builder.build())
            })
            .build()
}

fun createOkHttpClientBuilder(application: Application): OkHttpClient.Builder {
    val cacheSize = 100 * 1024 * 1024L
    // "http_cache2" keeps this cache apart from createOkHttpClient's, because OkHttp expects one
    // Cache per directory.
    val cache = Cache(File(application.cacheDir, "http_cache2"), cacheSize)
    return OkHttpClient.Builder()
            .cache(cache)
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
}

fun createRetrofit(client: OkHttpClient): Retrofit {
    return Retrofit.Builder()
            // The system property "lunarnewpad.server" points the app at another server
            .baseUrl(System.getProperty("lunarnewpad.server", "http://api.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
}

/**
 * Retrofit builds a dynamic proxy, so serviceClass must be an interface.
 */
fun <S> createService(serviceClass: Class<S>, retrofit: Retrofit): S {
    return retrofit.create(serviceClass)
}
