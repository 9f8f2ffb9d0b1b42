/*
 * Base activity that tints the status bar, offers one shared loading dialog, builds an activity
 * component on first use, and closes itself when a return to login is posted. onCreate sets up
 * ImmersionBar and registers loginObserver on LoginController.toLoginLiveData. onDestroy dismisses
 * the dialog and unregisters the observer, so the two must stay paired.
 */
package com.cj.base.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.pelralia.lunarnewpad.app.LoginController
import com.pelralia.lunarnewpad.widget.LoadingDialog
import com.cj.base.di.ActivityComponent
import com.gyf.immersionbar.ImmersionBar

abstract class CBaseActivity : AppCompatActivity() {
    /**
     * Built on first use, so activities that never show a loading dialog only create it when
     * onDestroy checks isShowing.
     */
    private val loadingDialog by lazy {
        LoadingDialog(this)
    }

    open fun getStatusBarColor(): Int {
        return android.R.color.black
    }

    open fun needSetStatusBarColor(): Boolean {
        return true
    }

    protected fun showDialog() {
        // The isShowing guards make repeated showDialog or dismissDialog calls harmless.
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    protected fun dismissDialog() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    val activityComponent: ActivityComponent by lazy {
        createActivityComponent()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses return false from needSetStatusBarColor to skip ImmersionBar entirely.
        // getStatusBarColor must return a color resource id, not a color value.
        if (needSetStatusBarColor()) {
            ImmersionBar.with(this)
                    .statusBarColor(getStatusBarColor())
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init()
        }
        // observeForever ignores the lifecycle, so only the removeObserver call in onDestroy stops
        // a destroyed activity from being referenced and finished again.
        LoginController.toLoginLiveData.observeForever(loginObserver)
    }

    // Closes this screen when a return to login is requested
    private val loginObserver = object : Observer<Boolean?> {
        override fun onChanged(t: Boolean?) {
            t?.let {
                if (it) {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        LoginController.toLoginLiveData.removeObserver(loginObserver)
    }
}
