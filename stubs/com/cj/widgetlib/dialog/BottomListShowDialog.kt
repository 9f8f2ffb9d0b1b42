// Stand-in for com.cj.widgetlib's BottomListShowDialog, a library that can't be had here: a list of
// texts at the bottom of the screen; a tap reports the row's position and closes the dialog.
package com.cj.widgetlib.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

open class BottomListShowDialog(context: Context) : Dialog(context) {
    private val data = ArrayList<String>()
    private var listener: BottomListDialogListener? = null

    fun getData() = data

    fun setBottomListDialogListener(listener: BottomListDialogListener) {
        this.listener = listener
    }

    override fun show() {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        data.forEachIndexed { pos, text ->
            list.addView(TextView(context).apply {
                this.text = text
                textSize = 18f
                gravity = Gravity.CENTER
                setPadding(0, 32, 0, 32)
                setOnClickListener {
                    dismiss()
                    listener?.clicked(pos)
                }
            })
        }
        setContentView(list)
        window?.setGravity(Gravity.BOTTOM)
        super.show()
    }

    interface BottomListDialogListener {
        fun clicked(pos: Int)
    }
}
