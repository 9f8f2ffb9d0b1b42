/*
 * Builds its rows anew on every show from data, so data can change between shows; content and
 * window position are set before super.show. Each row uses the ListRow style and shows an icon at
 * the start (0 for none). A click dismisses the menu before telling the listener.
 */
package com.pelralia.lunarnewpad.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.lunarnewpad.R

/**
 * A menu below the view given to setPositionView: one row a ListShowData; a tap reports the row's
 * position and closes the menu.
 */
class ListShowDialog(context: Context) : Dialog(context) {
    val data = ArrayList<ListShowData>()
    private var listener: ListShowDialogListener? = null
    private var positionView: View? = null

    fun setListShowDialogListener(listener: ListShowDialogListener) {
        this.listener = listener
    }

    fun setPositionView(view: View) {
        positionView = view
    }

    override fun show() {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        data.forEachIndexed { pos, item ->
            list.addView(TextView(context, null, 0, R.style.ListRow).apply {
                text = item.text
                setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0)
                setOnClickListener {
                    dismiss()
                    listener?.clicked(pos)
                }
            })
        }
        setContentView(list)
        positionView?.let {
            val location = IntArray(2)
            it.getLocationOnScreen(location)
            // Gravity TOP|START makes x and y offsets from the top-left corner: a view at (40,
            // 200) with height 60 puts the menu's top-left at (40, 260), just under the view.
            window?.attributes = window?.attributes?.apply {
                gravity = Gravity.TOP or Gravity.START
                x = location[0]
                y = location[1] + it.height
            }
        }
        super.show()
    }

    data class ListShowData(val text: String, val icon: Int)

    interface ListShowDialogListener {
        fun clicked(pos: Int)
    }
}
