/*
 * Covers the login flow against the local server: a good login opens the main screen and stores
 * the returned user under "login_info" in Hawk, while a rejected or incomplete login stays on the
 * login screen with nothing stored. Logout is expected to clear that entry and go back to a login
 * screen that keeps the name.
 */
package com.pelralia.lunarnewpad

import com.orhanobut.hawk.Hawk
import com.pelralia.lunarnewpad.bean.LoginPo
import com.pelralia.lunarnewpad.ui.LoginActivity
import com.pelralia.lunarnewpad.ui.MainActivity
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own Pad, its own server on
     * a free port and empty serial slots; stop() frees the server afterwards.
     */
    private val pad = Pad()

    @After
    fun stop() = pad.server.stop()

    @Test
    fun loginOpensMainScreenAndKeepsToken() {
        pad.login()
        val main = pad.top as MainActivity
        assertEquals("worker", Hawk.get<LoginPo>("login_info").userName)
        assertEquals("worker", main.tv_name_title.text.toString())
    }

    @Test
    fun wrongPasswordToastsServerMessageAndStays() {
        pad.login("worker", "bad")
        // This is the errorMsg that the server returns when the name and password don't match a
        // user.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(pad.top is LoginActivity)
        assertFalse(Hawk.contains("login_info"))
    }

    @Test
    fun emptyFieldNeverReachesServer() {
        pad.login("worker", "")
        assertTrue(pad.top is LoginActivity)
        // An empty password is expected to be caught before any request, so the server's request
        // log stays empty.
        assertTrue(pad.server.requests.isEmpty())
    }

    @Test
    fun logoutClosesMainAndOpensLoginThatStays() {
        val main = pad.login() as MainActivity
        pad.tap("iv_more_main")
        // These two taps go by text, the menu row and then the dialog's confirm button, because
        // tap falls back to a text search when no id has that name.
        pad.tap("退出登录")
        pad.tap("退出")
        pad.settle()
        assertTrue(main.isDestroyed)
        assertTrue(pad.top is LoginActivity)
        assertFalse(pad.top.isFinishing)
        assertFalse(Hawk.contains("login_info"))
        // After logout, the login screen is expected to show the last user's name again.
        assertEquals("worker", pad.top.et_name_login.text.toString())
    }
}
