/*
 * Login screen. Its fields are prefilled from the Hawk keys LOGIN_USERNAME and LOGIN_PWD. A tap
 * hands both values to LoginVM while the loading dialog shows, and a true result opens
 * MainActivity and closes this screen.
 */
package com.pelralia.lunarnewpad.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.app.LOGIN_PWD
import com.pelralia.lunarnewpad.app.LOGIN_USERNAME
import com.pelralia.lunarnewpad.app.LoginController
import com.pelralia.lunarnewpad.vm.LoginVM
import com.cj.base.base.CBaseActivity
import com.orhanobut.hawk.Hawk
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : CBaseActivity() {

    // Created on first use, which is the observe call in onCreate, since clicks come later.
    val vm by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[LoginVM::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag that closed the other screens was raised before this one opened: lowered first,
        // so that this screen stays open
        LoginController.toLoginLiveData.value = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // A missing key yields null, and setText(null) leaves the field empty.
        et_name_login.setText(Hawk.get<String>(LOGIN_USERNAME))
        et_pwd_login.setText(Hawk.get<String>(LOGIN_PWD))

        tv_login_login.setOnClickListener {
            vm.name = et_name_login.text.toString()
            vm.pwd = et_pwd_login.text.toString()
            showDialog()
            vm.login()
        }

        vm.loginActionLiveData.observe(this, Observer {
            dismissDialog()
            if (it) {
                // Finishing after the start keeps the login screen off the back stack; on false
                // the screen stays open for another try.
                MainActivity.open(this@LoginActivity)
                finish()
            }
        })
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }
}
