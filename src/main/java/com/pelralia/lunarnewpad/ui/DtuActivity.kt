/*
 * Builds one panel a port, each bound to that port's msgBeans and statusBeans entries in Dtu4GVM.
 * Messages become coloured lines, and statuses switch the state line's text and colour. The screen
 * then asks for the firmware address, and once urlActionLiveData posts, it starts the view model's
 * listening. Ports are indexed 0 to 3 in the view model but numbered 1 to 4 on screen.
 */
package com.pelralia.lunarnewpad.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.bean.CmdBean
import com.pelralia.lunarnewpad.vm.Dtu4GVM
import com.cj.base.base.CBaseActivity
import kotlinx.android.synthetic.main.activity_dtu.*

/**
 * The check of the 4G DTU modules on serial ports 0..3, one panel a port. Dtu4GVM is the only
 * check there is: it runs for every dtuType.
 */
class DtuActivity : CBaseActivity() {

    val vm by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[Dtu4GVM::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dtu)

        iv_back_dtu.setOnClickListener { finish() }

        for (pos in 0..3) {
            // Inflated with attachToRoot false and added by hand, so the panel takes its layout
            // params from ll_ports_dtu.
            val panel = layoutInflater.inflate(R.layout.item_dtu_port, ll_ports_dtu, false)
            ll_ports_dtu.addView(panel)
            val state = panel.findViewById<TextView>(R.id.tv_state_port)!!
            val messages = panel.findViewById<LinearLayout>(R.id.ll_msg_port)!!
            state.text = getString(R.string.port_waiting, pos + 1)
            vm.msgBeans[pos].observe(this, Observer { showMessage(messages, it) })
            vm.statusBeans[pos].observe(this, Observer {
                // -1: a new module's test starts, 0: failed, 1: passed
                when (it) {
                    -1 -> {
                        // Clears the previous module's lines; statuses other than -1, 0 and 1
                        // change nothing.
                        messages.removeAllViews()
                        state.text = getString(R.string.port_testing, pos + 1)
                        state.setBackgroundResource(R.color.status_doing)
                    }
                    0 -> {
                        state.text = getString(R.string.port_failed, pos + 1)
                        state.setBackgroundResource(R.color.status_fail)
                    }
                    1 -> {
                        state.text = getString(R.string.port_passed, pos + 1)
                        state.setBackgroundResource(R.color.status_success)
                    }
                }
            })
        }

        // The modules are listened to once the firmware address is known
        vm.urlActionLiveData.observe(this, Observer {
            // Runs on whatever value is posted, without reading it.
            vm.startListener()
        })
        vm.requireFireware()
    }

    private fun showMessage(messages: LinearLayout, cmdBean: CmdBean) {
        // findViewWithTag compares by equals, and CmdBean is a data class. A replacing bean
        // therefore reuses the line tagged with the same instance, or with one equal in content,
        // status and isReplace; otherwise a new line is appended.
        val line = (if (cmdBean.isReplace) messages.findViewWithTag<TextView>(cmdBean) else null)
            ?: TextView(this).apply {
                tag = cmdBean
                messages.addView(this)
            }
        line.text = cmdBean.content
        // status indexes STATUS_COLORS, so only 0, 1 and 2 are valid; any other value throws
        // ArrayIndexOutOfBoundsException.
        line.setTextColor(ContextCompat.getColor(this, STATUS_COLORS[cmdBean.status]))
    }

    companion object {
        // CmdBean status 0 failure, 1 success, 2 in progress
        private val STATUS_COLORS = intArrayOf(R.color.status_fail, R.color.status_success, R.color.status_doing)

        @JvmStatic
        fun open(context: Context, dtuType: Int) {
            context.startActivity(Intent(context, DtuActivity::class.java).putExtra("dtuType", dtuType))
        }
    }
}
