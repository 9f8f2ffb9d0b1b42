/*
 * Checks that launching lands on the login screen, that the application object is App, that the
 * login view model has its API service set, and that the screen text lists the login button under
 * its id.
 */
package com.pelralia.lunarnewpad

import com.pelralia.lunarnewpad.app.App
import com.pelralia.lunarnewpad.ui.LoginActivity
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val pad = Pad()

    @After
    fun stop() = pad.server.stop()

    @Test
    fun launcherOpensLoginScreenWithInjectedViewModel() {
        val login = pad.launch() as LoginActivity
        assertTrue(pad.app is App)
        assertNotNull(login.vm.userBuz.apiService)
        assertTrue(pad.screen().contains("[tv_login_login] 登录"))
    }
}
