package com.pelralia.lunarnewpad.widget

import android.content.Context
import com.cj.widgetlib.dialog.BottomListShowDialog

// The log-out choice: a list at the bottom of the screen
class LoginoutDialog(context: Context) : BottomListShowDialog(context)
