/*
 * Password change screen. A tap on save copies the three fields into ChangePwdVM, shows the
 * loading dialog and starts changePwd. The observer of changePwdActionLiveData hides the dialog
 * and closes the screen only on true; after a failure the screen stays open with the typed values.
 * The view model comes from NewInstanceFactory, so ChangePwdVM must keep a no-argument constructor
 * and inject itself.
 */
package com.pelralia.lunarnewpad.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.vm.ChangePwdVM
import com.cj.base.base.CBaseActivity
import kotlinx.android.synthetic.main.activity_change_pwd.*

class ChangePwdActivity : CBaseActivity() {

    val vm by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[ChangePwdVM::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_pwd)

        iv_back_changepwd.setOnClickListener { finish() }

        tv_save_changepwd.setOnClickListener {
            vm.pwd = et_oldpwd_changepwd.text.toString()
            vm.newPwd = et_newpwd_changepwd.text.toString()
            vm.confirmPwd = et_confirmpwd_changepwd.text.toString()
            showDialog()
            vm.changePwd()
        }

        vm.changePwdActionLiveData.observe(this, Observer {
            dismissDialog()
            if (it) {
                finish()
            }
        })
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, ChangePwdActivity::class.java))
        }
    }
}
