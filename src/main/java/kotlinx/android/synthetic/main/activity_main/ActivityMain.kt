// What the kotlin-android-extensions plugin made for this layout: one property a view that the code uses
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.lunarnewpad.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Every property here looks its view up again with findViewById on each read, and !! throws a
 * NullPointerException when the activity's current layout has no view with that id.
 */
val Activity.srl_main: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.srl_main)!!
/**
 * Typed as a plain View, so only View members are reachable without a cast.
 */
val Activity.iv_more_main: View get() = findViewById<View>(R.id.iv_more_main)!!
val Activity.rcv_main: RecyclerView get() = findViewById<RecyclerView>(R.id.rcv_main)!!
val Activity.tv_title_main: TextView get() = findViewById<TextView>(R.id.tv_title_main)!!
val Activity.iv_notask_main: ImageView get() = findViewById<ImageView>(R.id.iv_notask_main)!!
val Activity.tv_notask_main: TextView get() = findViewById<TextView>(R.id.tv_notask_main)!!
val Activity.tv_refreshhint_main: TextView get() = findViewById<TextView>(R.id.tv_refreshhint_main)!!
val Activity.iv_icon_main: ImageView get() = findViewById<ImageView>(R.id.iv_icon_main)!!
val Activity.tv_name_title: TextView get() = findViewById<TextView>(R.id.tv_name_title)!!
