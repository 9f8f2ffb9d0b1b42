package com.cj.base.base

import androidx.lifecycle.ViewModel
import com.cj.base.di.ActivityComponent
import com.cj.base.di.DaggerActivityComponent
import com.cj.base.di.VMAComponent
import com.pelralia.lunarnewpad.app.App

abstract class CBaseViewModel : ViewModel() {
    // The application's one component, which injects the view models
    val vmaComponent: VMAComponent = App.instance.vmaComponent
}

fun createActivityComponent(): ActivityComponent = DaggerActivityComponent.create()
