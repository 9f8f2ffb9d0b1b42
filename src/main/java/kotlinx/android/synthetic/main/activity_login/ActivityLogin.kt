// What the kotlin-android-extensions plugin made for this layout: one property a view that the code uses
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.pelralia.lunarnewpad.R

val Activity.et_name_login: EditText get() = findViewById<EditText>(R.id.et_name_login)!!
val Activity.et_pwd_login: EditText get() = findViewById<EditText>(R.id.et_pwd_login)!!
val Activity.tv_login_login: TextView get() = findViewById<TextView>(R.id.tv_login_login)!!
