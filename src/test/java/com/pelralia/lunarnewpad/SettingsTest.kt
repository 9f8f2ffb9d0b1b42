/*
 * Checks the settings screens reached from the main screen's more menu. A password change must
 * reach the server and work for the next login, while a confirmation that doesn't match must not.
 * On the Wi-Fi screen, the scanned networks are listed once Pad grants the requested permission,
 * and the chosen SSID and password are saved to Hawk.
 */
package com.pelralia.lunarnewpad

import com.orhanobut.hawk.Hawk
import com.pelralia.lunarnewpad.ui.ChangePwdActivity
import com.pelralia.lunarnewpad.ui.MainActivity
import com.pelralia.lunarnewpad.ui.WifiSetActivity
import kotlinx.android.synthetic.main.activity_change_pwd.*
import kotlinx.android.synthetic.main.activity_wifi_set.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val pad = Pad()

    @After
    fun stop() = pad.server.stop()

    /**
     * Logs in, opens the change-password screen from the more menu, enters the server's starting
     * password as the old one and taps save. It returns the screen so callers can check whether it
     * closed.
     */
    private fun changePwd(new: String, confirm: String): ChangePwdActivity {
        pad.login()
        pad.tap("iv_more_main")
        pad.tap("修改密码")
        val screen = pad.settle() as ChangePwdActivity
        screen.et_oldpwd_changepwd.setText("123456")
        screen.et_newpwd_changepwd.setText(new)
        screen.et_confirmpwd_changepwd.setText(confirm)
        pad.tap("tv_save_changepwd")
        return screen
    }

    @Test
    fun changedPasswordLogsIn() {
        val screen = changePwd("654321", "654321")
        pad.await("the screen closed") { screen.isDestroyed }
        // The server now holds the new password for the user, so the login after logout must use
        // it.
        assertEquals("654321", pad.server.users["worker"])
        pad.tap("iv_more_main")
        pad.tap("退出登录")
        pad.tap("退出")
        pad.settle()
        assertTrue(pad.login("worker", "654321") is MainActivity)
    }

    @Test
    fun differingConfirmationNeverReachesServer() {
        changePwd("654321", "654320")
        assertTrue(pad.settle() is ChangePwdActivity)
        // The check uses the server's request log, not a reply: a blocked save must leave no
        // /pad/editPassword entry and must keep the stored password.
        assertFalse("/pad/editPassword" in pad.server.requests)
        assertEquals("123456", pad.server.users["worker"])
    }

    @Test
    fun wifiListedAfterPermissionAndSaved() {
        pad.wifiInReach("Line-1", "Line-2")
        pad.login()
        pad.tap("iv_more_main")
        pad.tap("修改Wi-Fi")
        val screen = pad.settle() as WifiSetActivity
        val spinner = screen.spinner_wifiset
        // Entry 0 is the prompt and the scanned SSIDs follow in scan order. Pad's step grants
        // whatever permission the screen requests, which lets the screen read the scan results
        // that wifiInReach set.
        assertEquals(listOf("请选择Wi-Fi", "Line-1", "Line-2"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        screen.et_wifipwd_wifiset.setText("secret")
        pad.settle()
        // A password alone is expected to leave save disabled while the prompt entry is selected.
        // Selecting position 2, which is Line-2, enables it.
        assertFalse(screen.tv_save_wifiset.isEnabled)
        spinner.setSelection(2)
        pad.settle()
        assertTrue(screen.tv_save_wifiset.isEnabled)
        pad.tap("tv_save_wifiset")
        pad.settle()
        assertTrue(screen.isDestroyed)
        assertEquals("Line-2", Hawk.get<String>("wifi_ssid"))
        assertEquals("secret", Hawk.get<String>("wifi_pwd"))
    }
}
