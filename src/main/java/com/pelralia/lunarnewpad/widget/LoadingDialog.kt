package com.pelralia.lunarnewpad.widget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

// Shown while a call to the server runs
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
    }
}
