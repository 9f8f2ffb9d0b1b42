/*
 * Shows a short toast through the application instance held in App.
 */
package com.cj.base.utils

import android.widget.Toast
import com.pelralia.lunarnewpad.app.App

fun toast(msg: String) {
    Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show()
}
