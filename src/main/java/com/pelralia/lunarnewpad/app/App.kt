/*
 * Stores itself in instance first, since CBaseViewModel reads App.instance.vmaComponent; then it
 * starts Hawk storage and builds the singleton VMAComponent over AppModule(this).
 */
package com.pelralia.lunarnewpad.app

import android.app.Application
import com.cj.base.di.AppModule
import com.cj.base.di.DaggerVMAComponent
import com.cj.base.di.VMAComponent
import com.orhanobut.hawk.Hawk

class App : Application() {
    lateinit var vmaComponent: VMAComponent

    override fun onCreate() {
        super.onCreate()
        instance = this
        Hawk.init(this).build()
        vmaComponent = DaggerVMAComponent.builder().appModule(AppModule(this)).build()
    }

    companion object {
        lateinit var instance: App
    }
}
