/*
 * Checks the main screen after login against the server's default task: the task card and titles,
 * the serial ports that are opened at the task's baud rate, a pull-to-refresh that picks up a
 * changed task, and the views for no task or a task without a baud rate. A last test calls
 * convertTaskGetPoToVo directly and checks how it maps flow types, communication values and
 * missing fields.
 */
package com.pelralia.lunarnewpad

import android.view.View
import android.widget.TextView
import com.pelralia.lunarnewpad.bean.BelongToPadFlow
import com.pelralia.lunarnewpad.bean.ManualItem
import com.pelralia.lunarnewpad.bean.TaskGetPo
import com.pelralia.lunarnewpad.bean.TaskGetVo
import com.pelralia.lunarnewpad.bean.convertTaskGetPoToVo
import com.pelralia.lunarnewpad.buz.serial.PtpSerialManager
import com.pelralia.lunarnewpad.ui.DtuActivity
import com.pelralia.lunarnewpad.ui.MainActivity
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val pad = Pad()

    @After
    fun stop() = pad.server.stop()

    /**
     * This gives the text of the first tv_name_item on the top screen, or null while the list has
     * no card yet, so await keeps stepping until the card appears.
     */
    private fun card() = (pad.find("tv_name_item") as TextView?)?.text?.toString()

    @Test
    fun showsTaskOpensPortsAndCardOpensDtuScreen() {
        val main = pad.login() as MainActivity
        pad.await("the task's card") { card() == "4G DTU检测" }
        assertEquals("worker", main.tv_name_title.text.toString())
        assertEquals("DTU检测", main.tv_title_main.text.toString())
        assertEquals(1, main.rcv_main.adapter!!.itemCount)
        assertEquals(View.GONE, main.tv_notask_main.visibility)
        // The default task has bandRate 115200, so each port slot is expected open at that rate,
        // with slot i on /dev/ttyS(i+1). For example, slot 0 is /dev/ttyS1.
        PtpSerialManager.ptpSerials.forEachIndexed { i, port ->
            assertEquals(115200, port!!.getSerial().baundRate)
            assertEquals("/dev/ttyS${i + 1}", port.getSerial().path)
            assertTrue(port.getSerial().isOpen)
        }
        pad.tap("4G DTU检测")
        assertTrue(pad.settle() is DtuActivity)
    }

    @Test
    fun pullToRefreshShowsServersNewTask() {
        val main = pad.login() as MainActivity
        pad.await("the task's card") { card() == "4G DTU检测" }
        val ports = PtpSerialManager.ptpSerials.toList()
        // This edits the server's task object in place, and the server serialises that same object
        // on each /pad/task call, so the next fetch returns the new name.
        pad.server.task!!.getAsJsonObject("belongToPadFlow").addProperty("name", "4G DTU复检")
        main.srl_main.autoRefresh()
        pad.await("the new task") { card() == "4G DTU复检" }
        // The same baud rate keeps the open ports
        assertEquals(ports, PtpSerialManager.ptpSerials.toList())
    }

    @Test
    fun noTaskShowsNoTaskViews() {
        pad.server.task = null
        val main = pad.login() as MainActivity
        // There is no card to wait for, so the test waits until the task has been requested and
        // then settles so the empty reply is handled.
        pad.await("the task asked for") { "/pad/task" in pad.server.requests }
        pad.settle()
        assertEquals(View.VISIBLE, main.tv_notask_main.visibility)
        assertEquals(View.GONE, main.rcv_main.visibility)
    }

    @Test
    fun taskWithoutBaudRateToastsAndShowsNoTaskViews() {
        // Without bandRate, the test expects a toast, the no-task views, and every port slot left
        // null.
        pad.server.task!!.remove("bandRate")
        val main = pad.login() as MainActivity
        pad.await("the toast") { ShadowToast.getTextOfLatestToast() == "未获取到任务波特率信息，请重新创建任务" }
        assertEquals(View.VISIBLE, main.iv_notask_main.visibility)
        assertEquals(View.GONE, main.rcv_main.visibility)
        assertTrue(PtpSerialManager.ptpSerials.all { it == null })
    }

    @Test
    fun convertTaskGetPoToVoMapsFlowCommunicationAndFallbacks() {
        // Builds a TaskGetPo that varies only the communication, count, flow fields and baud. The
        // defaults describe a finished count of 3 out of 9 at 9600 baud.
        fun po(flowType: String?, communication: String?, name: String? = "n", finished: Int? = 3, count: Int? = 9, baud: Int? = 9600) =
            TaskGetPo(null, null, null, null, null, communication, null, null, null, null, null, count, null,
                BelongToPadFlow(flowType, name, finished, true), arrayListOf(ManualItem(false)), baud)
        val app = pad.app
        val dtu = convertTaskGetPoToVo(po("DTU_CHECK", "WIFI"), app)
        // DTU_CHECK with WIFI gives the DTU title and 0 for both type codes. The manual item is
        // passed in as false but is expected back as true.
        assertEquals(TaskGetVo("DTU检测", "n", 3, 9, 0, true, arrayListOf(ManualItem(true)), 0, 9600), dtu)
        val custom = convertTaskGetPoToVo(po("CUSTOM", "4G"), app)
        assertEquals(listOf("自定义检测", 1, 1), listOf(custom.titleName, custom.checkType, custom.dtuType))
        val other = convertTaskGetPoToVo(po("MACHINE", null, null, null, null, null), app)
        // An unknown flow type with null fields falls back to an empty name, 0 finished and 0
        // count, 2 for both type codes, and baud -1.
        assertEquals(TaskGetVo("整机检测", "", 0, 0, 2, true, arrayListOf(ManualItem(true)), 2, -1), other)
    }
}
