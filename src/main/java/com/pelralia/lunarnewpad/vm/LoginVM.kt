/*
 * Logs a user in with the name and pwd the caller has set, reports the outcome through
 * loginActionLiveData, and keeps the credentials in Hawk only after a successful call, deleting
 * them when the call fails.
 */
package com.pelralia.lunarnewpad.vm

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pelralia.lunarnewpad.app.handleError
import com.pelralia.lunarnewpad.buz.UserBuz
import com.cj.base.base.CBaseViewModel
import com.cj.base.base.CMutableLiveData
import com.orhanobut.hawk.Hawk
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
class LoginVM : CBaseViewModel() {


    val loginActionLiveData = CMutableLiveData<Boolean>()


    var name: String? = null
    var pwd: String? = null


    @Inject
    lateinit var application: Application
    @Inject
    lateinit var userBuz: UserBuz


    init {
        vmaComponent.bind(this)
    }


    /**
     * Observers get the result only through loginActionLiveData: true after userBuz.login returns,
     * false if it throws, with the exception passed to handleError first.
     */
    fun login() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->

            handleError(throwable)
            loginActionLiveData.value = false
            Hawk.delete("login_username")
            Hawk.delete("login_pwd")
        }) {
            userBuz.login(name, pwd)
            loginActionLiveData.value = true
            Hawk.put("login_username",name)
            Hawk.put("login_pwd",pwd)
        }
    }
}
