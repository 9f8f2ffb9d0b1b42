package com.pelralia.lunarnewpad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.pelralia.lunarnewpad.buz.serial.PtpSerialManager
import factoryserver.FactoryServer
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app under Robolectric as Android would, against the stand-in factory server: the launcher
 * first, then each screen that the app starts; a screen that finishes closes and the one below it
 * comes back. A permission that a screen asks for is granted, as by the user.
 */
class Pad {
    val server = FactoryServer().start()
    val app = RuntimeEnvironment.getApplication()!!
    private val screens = ArrayList<ActivityController<out Activity>>()
    private var answered: ShadowActivity.PermissionsRequest? = null
    private var toasts = 0
    val top: Activity get() = screens.last().get()

    init {
        System.setProperty("lunarnewpad.server", server.url)
        PtpSerialManager.ptpSerials = arrayOfNulls(4)
    }

    // The Wi-Fi networks that a scan finds
    fun wifiInReach(vararg ssids: String) {
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wifi).setScanResults(ssids.map { ScanResult().apply { SSID = it; capabilities = "[WPA2-PSK-CCMP][ESS]" } })
    }

    fun launch(): Activity {
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        return settle()
    }

    // From the launcher through the login screen
    fun login(name: String = "worker", pwd: String = "123456"): Activity {
        if (screens.isEmpty()) launch()
        (find("et_name_login") as EditText).setText(name)
        (find("et_pwd_login") as EditText).setText(pwd)
        tap("tv_login_login")
        await("the server's answer") { ShadowDialog.getShownDialogs().none { it.isShowing } }
        return settle()
    }

    // Lets the app run for a second of real time: posted work, animations, the server's replies
    fun settle(): Activity {
        val end = System.currentTimeMillis() + 1000
        while (System.currentTimeMillis() < end) {
            step()
        }
        return top
    }

    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("not reached: $what")
            step()
        }
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // An intent without a component is the system's permission request, answered below
        shadowOf(app).nextStartedActivity?.takeIf { it.component != null }?.let { start(it) }
        screens.filter { it.get().isFinishing }.forEach { close(it) }
        val request = screens.lastOrNull()?.let { shadowOf(it.get()).lastRequestedPermission }
        if (request != null && request !== answered) {
            answered = request
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        Thread.sleep(10)
    }

    private fun start(intent: Intent) {
        val below = screens.lastOrNull()
        below?.pause()
        val screen = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        screens.add(Robolectric.buildActivity(screen, intent).setup())
        below?.stop()
    }

    private fun close(screen: ActivityController<out Activity>) {
        if (screen === screens.last()) {
            screen.pause().stop()
            screens.remove(screen)
            screens.lastOrNull()?.restart()?.resume()
        } else {
            screens.remove(screen)
        }
        screen.destroy()
    }

    // Taps the view of that id, else the row of the open dialog or the view on the screen with that text
    fun tap(idOrText: String) {
        val view = find(idOrText) ?: throw AssertionError("nothing to tap: $idOrText\n${screen()}")
        var target: View = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        step()
    }

    fun find(idOrText: String): View? {
        val id = app.resources.getIdentifier(idOrText, "id", app.packageName)
        if (id != 0) top.findViewById<View>(id)?.let { return it }
        return windows().firstNotNullOfOrNull { findText(it, idOrText) }
    }

    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }

    // Open dialogs first, the screen last
    private fun windows() = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().map { it.window!!.decorView } +
        top.window.decorView

    // What the screen shows: the views with text, images and lists, an open dialog, a new toast
    fun screen(): String {
        val out = StringBuilder("== ${top.javaClass.simpleName}\n")
        windows().reversed().forEachIndexed { i, window ->
            if (i > 0) out.append("-- dialog\n")
            describe(window, out)
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount()
            out.append("-- toast: ${ShadowToast.getTextOfLatestToast()}\n")
        }
        return out.toString()
    }

    private fun describe(view: View, out: StringBuilder) {
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) return
        val id = if (view.id == View.NO_ID) "" else try {
            "[" + app.resources.getResourceEntryName(view.id) + "] "
        } catch (e: Resources.NotFoundException) {
            ""
        }
        val disabled = if (view.isEnabled) "" else " (disabled)"
        when (view) {
            is EditText -> out.append("$id${view.text} (${view.hint})\n")
            is TextView -> if (view.text.isNotEmpty()) out.append("$id${view.text}$disabled\n")
            is Spinner -> out.append("$id${view.selectedItem} of ${(0 until view.count).map { view.getItemAtPosition(it) }}\n")
            is ImageView -> if (id.isNotEmpty()) out.append("$id(image)\n")
        }
        if (view is ViewGroup && view !is Spinner) {
            (0 until view.childCount).forEach { describe(view.getChildAt(it), out) }
        }
    }
}
