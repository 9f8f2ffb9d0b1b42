/*
 * Singleton-scoped Dagger component over AppModule; each bind overload fills the @Inject fields of
 * one view model type, so a new view model needs its own overload.
 */
package com.cj.base.di

import com.pelralia.lunarnewpad.vm.ChangePwdVM
import com.pelralia.lunarnewpad.vm.Dtu4GVM
import com.pelralia.lunarnewpad.vm.LoginVM
import com.pelralia.lunarnewpad.vm.MainVM
import com.pelralia.lunarnewpad.vm.WifiVM
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [AppModule::class])
interface VMAComponent {
    fun bind(vm: LoginVM)
    fun bind(vm: MainVM)
    fun bind(vm: WifiVM)
    fun bind(vm: Dtu4GVM)
    fun bind(vm: ChangePwdVM)
}
