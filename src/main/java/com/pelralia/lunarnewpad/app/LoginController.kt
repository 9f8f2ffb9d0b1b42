package com.pelralia.lunarnewpad.app

import com.cj.base.base.CMutableLiveData

object LoginController {
    // true: every open screen closes, for the login screen to take their place
    val toLoginLiveData = CMutableLiveData<Boolean>()
}
