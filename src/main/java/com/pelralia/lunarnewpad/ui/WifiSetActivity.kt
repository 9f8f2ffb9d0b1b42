/*
 * Lets the user pick a Wi-Fi network from a spinner and type its password, then hands both to
 * WifiVM to save. The spinner starts with a single "please select" entry. Network names are added
 * after it only once ACCESS_FINE_LOCATION is granted, either right away in onCreate or later in
 * onRequestPermissionsResult. Both the password watcher and the spinner listener write their value
 * into the view model and apply the same rule for enabling Save.
 */
package com.pelralia.lunarnewpad.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.adapter.WifiSpinnerAdapter
import com.pelralia.lunarnewpad.vm.WifiVM
import com.cj.base.base.CBaseActivity
import kotlinx.android.synthetic.main.activity_wifi_set.*

class WifiSetActivity : CBaseActivity() {
    val vm by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[WifiVM::class.java]
    }

    // Assigned in onCreate; the text and selection listeners read the selected name from its data.
    private lateinit var _adapter: WifiSpinnerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_set)

        iv_back_wifiset.setOnClickListener { finish() }

        et_wifipwd_wifiset.addTextChangedListener(object : TextWatcher {
            // Stores each edit as vm.pwd. Save becomes enabled only when the password is non-empty
            // and the selection is not the placeholder; for example, "abc" with "please select"
            // still chosen leaves it disabled.
            override fun afterTextChanged(p0: Editable?) {
                vm.pwd = p0.toString()
                tv_save_wifiset.isEnabled = p0.toString().isNotEmpty()
                        && _adapter.data[spinner_wifiset.selectedItemPosition] != getString(R.string.please_select)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        spinner_wifiset.dropDownHorizontalOffset = 0
        // Opens the drop-down list below the spinner, shifted down by the dp_88 dimension.
        spinner_wifiset.dropDownVerticalOffset = resources.getDimensionPixelOffset(R.dimen.dp_88)
        val data = ArrayList<String>()
        // The placeholder at index 0 gives the spinner an item to show before any network names
        // load, and the rule for Save checks against it.
        data.add(getString(R.string.please_select))
        _adapter = WifiSpinnerAdapter(this, data)
        spinner_wifiset.adapter = _adapter
        spinner_wifiset.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                // vm.ssid may hold the placeholder text, but Save stays disabled in that case.
                vm.ssid = _adapter.data[spinner_wifiset.selectedItemPosition]
                tv_save_wifiset.isEnabled = et_wifipwd_wifiset.text.toString().isNotEmpty()
                        && _adapter.data[spinner_wifiset.selectedItemPosition] != getString(R.string.please_select)
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        tv_save_wifiset.setOnClickListener {
            // The activity closes right after the call, without waiting for any result from the
            // save.
            vm.saveSsidAndPwd()
            finish()
        }

        // The network list is loaded only when location permission is already held; otherwise it
        // waits for the permission result.
        if (ContextCompat.checkSelfPermission(
                this@WifiSetActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 333 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this@WifiSetActivity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                333
            )
        } else {
            wifiDataChanged()
        }
    }

    private fun wifiDataChanged() {
        // Network names are appended after the placeholder, which stays at index 0.
        _adapter.data.addAll(vm.getWifiList())
        _adapter.notifyDataSetChanged()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If permission is denied, the spinner keeps only the placeholder, so Save can never be
        // enabled.
        if (requestCode == 333) {
            // grantResults is empty when the permission request was interrupted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                wifiDataChanged()
            }
        }
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, WifiSetActivity::class.java))
        }
    }
}
