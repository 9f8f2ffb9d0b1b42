/*
 * Dagger module that hands out the Application it was built with and, under the singleton scope,
 * one ApiService built by chaining createOkHttpClient, createRetrofit and createService.
 */
package com.cj.base.di

import android.app.Application
import com.cj.base.http.createOkHttpClient
import com.cj.base.http.createRetrofit
import com.cj.base.http.createService
import com.pelralia.lunarnewpad.http.ApiService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {
    @Provides
    fun provideApplication(): Application = application

    @Provides
    @Singleton
    fun provideApiService(): ApiService =
        createService(ApiService::class.java, createRetrofit(createOkHttpClient(application)))
}
