/*
 * End-to-end Robolectric tests of the DTU check on port 0, plus one test of the frame parser
 * alone. dtuScreen opens the DTU card and waits for the firmware address. The tests then push
 * frames into port 0 through onDataRead and check the panel text, the bytes written back, the
 * server's report and the task's finishNumber.
 */
package com.pelralia.lunarnewpad

import android.widget.LinearLayout
import android.widget.TextView
import com.cj.androidseriallibrary.IReceiver
import com.pelralia.lunarnewpad.buz.serial.PtpSerial
import com.pelralia.lunarnewpad.buz.serial.PtpSerialManager
import com.pelralia.lunarnewpad.ui.DtuActivity
import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.concurrent.thread
import kotlin.experimental.xor
import kotlinx.android.synthetic.main.activity_dtu.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DtuTest {
    private val pad = Pad()

    @After
    fun stop() = pad.server.stop()

    // 0x55, the length, the type, the payload, the xor of the bytes before
    private fun frame(type: Int, vararg payload: Any): ByteArray {
        val body = payload.fold(ByteArray(0)) { all, part ->
            all + when (part) {
                is String -> byteArrayOf(part.length.toByte()) + part.toByteArray()
                else -> byteArrayOf((part as Int).toByte())
            }
        }
        val bytes = byteArrayOf(0x55, (body.size + 4).toByte(), type.toByte()) + body
        // Worked example: frame(1, 0) has body 00 and header 55 05 01, where the length is the
        // body plus 4 for three header bytes and the checksum. The checksum is 55 xor 05 xor 01
        // xor 00 = 51, so the frame is 55 05 01 00 51.
        return bytes + bytes.reduce { x, b -> x xor b }
    }

    private fun dtuScreen(): DtuActivity {
        pad.login()
        pad.await("the task's card") { pad.find("4G DTU检测") != null }
        pad.tap("4G DTU检测")
        val dtu = pad.settle() as DtuActivity
        // Waits for the value that makes DtuActivity call startListener, before any frame is
        // pushed.
        pad.await("the firmware address") { dtu.vm.urlActionLiveData.value == true }
        return dtu
    }

    private fun port0() = PtpSerialManager.ptpSerials[0]!!.getSerial()

    // Port 0's state and messages
    private fun panel0(dtu: DtuActivity): String {
        val panel = dtu.ll_ports_dtu.getChildAt(0)
        val messages = panel.findViewById<LinearLayout>(R.id.ll_msg_port)!!
        return (listOf(panel.findViewById<TextView>(R.id.tv_state_port)!!) +
            (0 until messages.childCount).map { messages.getChildAt(it) as TextView }).joinToString("\n") { it.text }
    }

    @Test
    fun goodModulePassesGetsOtaAndIsReported() {
        val dtu = dtuScreen()
        val mac = "860123456789012"
        val iccid = "89860123456789ABCDEF"
        port0().onDataRead(frame(1, 0))
        port0().onDataRead(frame(2, mac, "V1.2.3"))
        port0().onDataRead(frame(7, "SW2.0", iccid))
        port0().onDataRead(frame(6, 1) + frame(6, 3))
        val ota = port0().written.last()
        // The last bytes written to port 0 are read this way: byte 3 is the URL length and the URL
        // starts at byte 4. A big-endian int of the firmware size follows, and the 32-character
        // lower-case MD5 hex starts at 9 plus the URL length; the byte at 8 plus the URL length is
        // not checked.
        val url = String(ota, 4, ota[3].toInt())
        assertEquals(pad.server.url + "files/fireware.bin", url)
        assertEquals(pad.server.firmware.size, ByteBuffer.wrap(ota, 4 + url.length, 4).int)
        val md5 = MessageDigest.getInstance("MD5").digest(pad.server.firmware).joinToString("") { "%02x".format(it) }
        assertEquals(md5, String(ota, 9 + url.length, 32))
        port0().onDataRead(frame(3, 0) + frame(3, 1, 0x00, 0x04, 0, 0) + frame(3, 1, 0x00, 0x08, 0, 0) + frame(3, 2))
        port0().onDataRead(frame(9, mac, "e1", "lunar", "115200", "factory", "e2", "dtu.example"))
        pad.await("the report") { pad.server.reports.isNotEmpty() }
        pad.settle()
        val report = pad.server.reports.single()
        assertTrue(report.get("dtuCheckResult").asBoolean)
        assertEquals(mac, report.get("mac").asString)
        assertEquals(iccid, report.get("iccid").asString)
        assertEquals("V1.2.3", report.get("version").asString)
        assertEquals("lunar", report.getAsJsonArray("autoProps")[2].asJsonObject.get("value").asString)
        val panel = panel0(dtu)
        listOf("串口1 合格\n", "串口通讯正常", "MAC:$mac 版本:V1.2.3", "ICCID:$iccid", "数据测试成功", "固件下载进度:100%",
            "固件下载完成", "OTA升级成功", "检测结果上报成功").forEach { assertTrue("$it in $panel", it in panel) }
        // The progress line is updated in place, so it appears only once, ending at 100%.
        assertEquals(1, Regex("固件下载进度").findAll(panel).count())
        assertEquals(1, pad.server.task!!.getAsJsonObject("belongToPadFlow").get("finishNumber").asInt)
    }

    @Test
    fun macWithLettersFails() {
        val dtu = dtuScreen()
        port0().onDataRead(frame(1, 0) + frame(2, "86012345678A", "V1"))
        pad.settle()
        val panel = panel0(dtu)
        assertTrue(panel, panel.startsWith("串口1 不合格\n"))
        assertTrue(panel, "MAC 地址解析错误:86012345678A" in panel)
    }

    @Test
    fun parserCutsFramesAcrossReadsAndDropsBadTypes() {
        val serial = PtpSerial(9600, 0).serial
        val frames = ArrayList<List<Byte>>()
        serial.register(object : IReceiver {
            override fun receive(data: ByteArray) {
                frames.add(data.toList())
            }
        })
        serial.onDataRead(frame(1, 0) + frame(6, 1))
        assertEquals(listOf(frame(1, 0).toList(), frame(6, 1).toList()), frames)
        frames.clear()
        val split = frame(2, "8601", "V1")
        serial.onDataRead(split.copyOfRange(0, 5))
        // Five bytes hold only part of the frame, so nothing is delivered until the rest arrives.
        assertTrue(frames.isEmpty())
        serial.onDataRead(split.copyOfRange(5, split.size))
        assertEquals(listOf(split.toList()), frames)
        frames.clear()
        val bad = frame(0x20, 1, 2, 3)
        serial.onDataRead(bad.copyOfRange(0, 4))
        // A frame of type 0x20 is dropped even when split over reads, and the frame right behind
        // it is still found.
        serial.onDataRead(bad.copyOfRange(4, bad.size) + frame(1, 0))
        serial.onDataRead(frame(0x20, 0))
        assertEquals(listOf(frame(1, 0).toList()), frames)
        frames.clear()
        // A frame of 0x80 bytes or more, then a zero length that must not stall the parser
        val long = frame(2, "8".repeat(0x80), "V1")
        // Run on a daemon thread and joined for 10 s, so a parser that loops forever fails the
        // test instead of hanging it; empty receives are filtered out before the comparison.
        val reader = thread(isDaemon = true) { serial.onDataRead(long + byteArrayOf(0x55, 0) + frame(1, 0)) }
        reader.join(10_000)
        assertFalse(reader.isAlive)
        assertEquals(listOf(long.toList(), frame(1, 0).toList()), frames.filter { it.isNotEmpty() })
    }
}
