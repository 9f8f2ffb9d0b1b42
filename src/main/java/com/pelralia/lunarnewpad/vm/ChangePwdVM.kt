/*
 * Runs a password change. The init block fills userBuz through vmaComponent, and changePwd calls
 * it in viewModelScope with pwd, newPwd and confirmPwd as set beforehand. Success posts true; any
 * exception goes to handleError, and then false is posted.
 */
package com.pelralia.lunarnewpad.vm

import androidx.lifecycle.viewModelScope
import com.pelralia.lunarnewpad.app.handleError
import com.pelralia.lunarnewpad.buz.UserBuz
import com.cj.base.base.CBaseViewModel
import com.cj.base.base.CMutableLiveData
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ChangePwdVM : CBaseViewModel() {

    val changePwdActionLiveData = CMutableLiveData<Boolean>()

    var pwd: String? = null
    var newPwd: String? = null
    var confirmPwd: String? = null

    @Inject
    lateinit var userBuz: UserBuz

    init {
        // Must run before changePwd; the superclass has already set vmaComponent by this point.
        vmaComponent.bind(this)
    }

    fun changePwd() {
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            handleError(throwable)
            changePwdActionLiveData.value = false
        }) {
            userBuz.changePwd(pwd, newPwd, confirmPwd)
            changePwdActionLiveData.value = true
        }
    }
}
