/*
 * Shows the user's current task as a single tile in a three-column grid, or a "no task"
 * placeholder when there is none. Pull-to-refresh, every onResume and the first enter animation
 * all call vm.getTask(), and the observer on taskGetActionLiveData handles each result. That
 * observer dismisses the loading dialog, ends any running refresh and either shows the task or
 * falls back to the placeholder. When it shows a task, it passes the task's bandRate to
 * PtpSerialManager.createSerials and puts the task in the adapter. The more icon opens a menu for
 * changing the password, logging out and changing the Wi-Fi settings.
 */
package com.pelralia.lunarnewpad.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.adapter.MainAdapter
import com.pelralia.lunarnewpad.app.LoginController
import com.pelralia.lunarnewpad.buz.serial.PtpSerialManager
import com.pelralia.lunarnewpad.vm.MainVM
import com.pelralia.lunarnewpad.widget.ListShowDialog
import com.pelralia.lunarnewpad.widget.LoginoutDialog
import com.cj.base.base.CBaseActivity
import com.cj.base.utils.toast
import com.cj.widgetlib.dialog.BottomListShowDialog
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : CBaseActivity() {

    // Scoped to this activity through NewInstanceFactory, so MainVM must have a public no-argument
    // constructor; it is created on first access.
    val vm by lazy {
        ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[MainVM::class.java]
    }

    private val adapter by lazy { MainAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The placeholder stays visible until the first successful result with a task arrives.
        showTaskList(false)

        // The list never holds more than one task, so only pull-to-refresh is enabled and
        // load-more is off.
        srl_main.setEnableLoadMore(false)
        srl_main.setOnRefreshListener {
            vm.getTask()
        }

        iv_more_main.setOnClickListener { showPersonDialog() }

        rcv_main.adapter = adapter
        rcv_main.layoutManager = GridLayoutManager(
            this@MainActivity,
            3, RecyclerView.VERTICAL, false
        )
        adapter.setMainAdapterListener(object : MainAdapter.MainAdapterListener {
            override fun clicked(pos: Int) {
                // Only checkType 0 opens the DTU screen; any other value ignores the click.
                if (adapter.data[pos].checkType == 0) {
                    DtuActivity.open(this@MainActivity, adapter.data[pos].dtuType)
                }
            }
        })

        // Null values are ignored; true means the fetch completed, false shows the placeholder.
        vm.taskGetActionLiveData.observe(this, Observer {
            if (it != null) {
                dismissDialog()
                if (srl_main.isRefreshing) {
                    srl_main.finishRefresh()
                }
                if (it) {
                    // A completed fetch with no task still ends on the placeholder.
                    if (vm.taskGetVo == null) {
                        showTaskList(false)
                    } else {
                        // A bandRate of -1 counts as missing; the early return skips serial setup
                        // and the list update, so the old adapter data stays behind the hidden
                        // list.
                        if (vm.taskGetVo?.bandRate == -1) {
                            toast("未获取到任务波特率信息，请重新创建任务")
                            showTaskList(false)
                            return@Observer
                        } else {
                            showTaskList(true)
                        }
                    }
                    vm.taskGetVo?.let {
                        // A failure here is only printed, so the title and list still update even
                        // if serial setup throws.
                        try {
                            PtpSerialManager.createSerials(it.bandRate)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }

                        tv_title_main.text = it.titleName
                        // Clearing before adding keeps exactly the current task in the list on
                        // every refresh.
                        adapter.data.clear()
                        adapter.data.add(it)
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    showTaskList(false)
                }
            }
        })

        // The user name is read once at creation and is not refreshed on resume.
        tv_name_title.text = vm.userName
    }

    override fun onResume() {
        super.onResume()
        // This runs a refresh through the listener set in onCreate, so the task is fetched again
        // every time the screen comes back to the front.
        srl_main.autoRefresh()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // The blocking dialog is shown only while no task has been loaded yet; the observer
        // dismisses it.
        if (vm.taskGetVo == null) {
            showDialog()
            vm.getTask()
        }
    }

    // Each branch sets all six views, so the placeholder group and the task group are never
    // visible together.
    private fun showTaskList(isShowTaskList: Boolean) {
        if (isShowTaskList) {
            iv_notask_main.visibility = View.GONE
            tv_notask_main.visibility = View.GONE
            tv_refreshhint_main.visibility = View.GONE

            tv_title_main.visibility = View.VISIBLE
            iv_icon_main.visibility = View.VISIBLE
            rcv_main.visibility = View.VISIBLE
        } else {
            iv_notask_main.visibility = View.VISIBLE
            tv_notask_main.visibility = View.VISIBLE
            tv_refreshhint_main.visibility = View.VISIBLE

            iv_icon_main.visibility = View.GONE
            tv_title_main.visibility = View.GONE
            rcv_main.visibility = View.GONE
        }
    }

    private fun showPersonDialog() {
        ListShowDialog(this@MainActivity).apply {
            setListShowDialogListener(object : ListShowDialog.ListShowDialogListener {
                override fun clicked(pos: Int) {
                    // These positions follow the order of the three entries added below: 0 change
                    // password, 1 log out, 2 Wi-Fi.
                    when (pos) {
                        0 -> ChangePwdActivity.open(this@MainActivity)
                        1 -> showLoginoutDialog()
                        2 -> WifiSetActivity.open(this@MainActivity)
                    }
                }

            })
            // The popup is positioned against the more icon that opened it.
            setPositionView(iv_more_main)
            data.clear()
            data.add(ListShowDialog.ListShowData(getString(R.string.change_pwd), R.mipmap.personal_icon_password))
            data.add(ListShowDialog.ListShowData(getString(R.string.loginout2), R.mipmap.personal_icon_sign_out))
            data.add(ListShowDialog.ListShowData("修改Wi-Fi", R.mipmap.personal_icon_password))
        }.show()
    }

    private fun showLoginoutDialog() {
        LoginoutDialog(this).apply {
            getData().clear()
            getData().add(getString(R.string.loginout))
            getData().add(getString(R.string.cancel))
            setBottomListDialogListener(object : BottomListShowDialog.BottomListDialogListener {
                override fun clicked(pos: Int) {
                    // Only position 0 (log out) does anything; position 1 (cancel) just closes the
                    // dialog.
                    when (pos) {
                        0 -> {
                            // The view model logs out first, then the LoginController flag is set,
                            // then the login screen opens.
                            vm.loginout()
                            LoginController.toLoginLiveData.value = true
                            LoginActivity.open(this@MainActivity)
                        }
                    }
                }
            })
        }.show()
    }

    companion object {
        @JvmStatic
        fun open(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }
}
