/*
 * Checks login and password-change input and calls the pad login and password endpoints through
 * ApiService. A response code then becomes either success or an exception. A successful login is
 * kept in Hawk under "login_info", and userExit removes it.
 */
package com.pelralia.lunarnewpad.buz

import android.app.Application
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.app.getPadCode
import com.pelralia.lunarnewpad.http.ApiService
import com.cj.base.base.CBaseBuz
import com.cj.base.http.ApiException
import com.orhanobut.hawk.Hawk
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserBuz @Inject constructor() : CBaseBuz() {

    @Inject lateinit var apiService: ApiService
    @Inject lateinit var application: Application

    /**
     * 登陆
     */
    suspend fun login(username:String?,pwd:String?){
        // Blank input fails before any network call, with a localized hint as the message.
        if(username.isNullOrEmpty() || pwd.isNullOrEmpty()){
            throw Exception(application.getString(R.string.login_error_hint))
        }
        val padCode = getPadCode()
        val response = apiService.loginPad(username, pwd,padCode)
        // Only code 1 counts as success. A missing code throws a plain Throwable, and any other
        // code throws an ApiException carrying the server's message.
        if (response.code == null) {
            throw Throwable("no data")
        } else if (1 != response.code) {
            throw ApiException(response.code, response.errorMsg)
        } else {
            Hawk.put("login_info",response.data)
        }
    }

    /**
     * 修改用户密码
     */
    suspend fun changePwd(pwd:String?,newPwd:String?,confirmPwd:String?){
        // Only the two new values are compared before the request goes out.
        if(newPwd != confirmPwd){
            throw Exception(application.getString(R.string.pwd_not_equal))
        }
        val response = apiService.editPassword(newPwd)
        if (response.code == null) {
            throw Throwable("no data")
        } else if (1 != response.code) {
            throw ApiException(response.code, response.errorMsg)
        }
    }

    fun userExit(){
        Hawk.delete("login_info")
    }

}
