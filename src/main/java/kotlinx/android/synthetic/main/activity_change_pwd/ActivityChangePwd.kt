// What the kotlin-android-extensions plugin made for this layout: one property a view that the code uses
package kotlinx.android.synthetic.main.activity_change_pwd

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelralia.lunarnewpad.R

val Activity.iv_back_changepwd: View get() = findViewById<View>(R.id.iv_back_changepwd)!!
val Activity.et_oldpwd_changepwd: EditText get() = findViewById<EditText>(R.id.et_oldpwd_changepwd)!!
val Activity.et_newpwd_changepwd: EditText get() = findViewById<EditText>(R.id.et_newpwd_changepwd)!!
val Activity.et_confirmpwd_changepwd: EditText get() = findViewById<EditText>(R.id.et_confirmpwd_changepwd)!!
val Activity.tv_save_changepwd: TextView get() = findViewById<TextView>(R.id.tv_save_changepwd)!!
