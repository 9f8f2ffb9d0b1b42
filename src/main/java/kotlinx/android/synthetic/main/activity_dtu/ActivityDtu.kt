// What the kotlin-android-extensions plugin made for this layout: one property a view that the code uses
package kotlinx.android.synthetic.main.activity_dtu

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.pelralia.lunarnewpad.R

val Activity.iv_back_dtu: View get() = findViewById<View>(R.id.iv_back_dtu)!!
val Activity.ll_ports_dtu: LinearLayout get() = findViewById<LinearLayout>(R.id.ll_ports_dtu)!!
