/*
 * Backs the main screen: reads the stored user name, signs out through userBuz, and fetches the
 * current task from deviceBuz as a TaskGetVo. getTask stores the converted value in taskGetVo
 * before setting taskGetActionLiveData to true, so observers should read taskGetVo after that
 * signal.
 */
package com.pelralia.lunarnewpad.vm

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.viewModelScope
import com.pelralia.lunarnewpad.app.handleError
import com.pelralia.lunarnewpad.bean.LoginPo
import com.pelralia.lunarnewpad.bean.TaskGetVo
import com.pelralia.lunarnewpad.bean.convertTaskGetPoToVo
import com.pelralia.lunarnewpad.buz.DeviceBuz
import com.pelralia.lunarnewpad.buz.UserBuz
import com.cj.base.base.CBaseViewModel
import com.cj.base.base.CMutableLiveData
import com.orhanobut.hawk.Hawk
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
class MainVM : CBaseViewModel() {

    var taskGetActionLiveData = CMutableLiveData<Boolean>()
    var taskGetVo: TaskGetVo? = null


    @Inject
    lateinit var application: Application
    @Inject
    lateinit var userBuz: UserBuz
    @Inject
    lateinit var deviceBuz: DeviceBuz


    init {
        vmaComponent.bind(this)
    }


    /**
     * Reads Hawk on every access instead of caching, and returns an empty string when nothing is
     * stored under login_info or its userName is null.
     */
    val userName: String
        get() {
            val loginPo = Hawk.get<LoginPo>("login_info")
            return loginPo?.userName ?: ""
        }


    fun loginout() {
        userBuz.userExit()
    }

    fun getTask(){
        // Failures only reach handleError; taskGetActionLiveData is not set to false, so taskGetVo
        // keeps its previous value.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            handleError(throwable)
        }) {
            val po = deviceBuz.getTask()
            taskGetVo = convertTaskGetPoToVo(po,application)
            taskGetActionLiveData.value = true
        }
    }
}
