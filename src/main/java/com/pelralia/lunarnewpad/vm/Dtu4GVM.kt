/*
 * Runs a four-slot serial test bench. Each slot's receiver passes incoming frames to parse, which
 * branches on byte 2 (frame type) and byte 3 (sub-code or length), stores per-slot MAC, ICCID,
 * version and property data, and posts messages and status codes to per-slot LiveData. A finished
 * firmware download starts a per-slot repeating runnable that keeps writing a test command until a
 * type-9 reply or a reset stops it. A passed data test sends an OTA frame that otaUpdate builds
 * from what requireFireware stored. Results go to the server through reportToServer. Call
 * startListener to begin receiving; onCleared unregisters.
 */
package com.pelralia.lunarnewpad.vm

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelralia.lunarnewpad.R
import com.pelralia.lunarnewpad.app.getPadCode
import com.pelralia.lunarnewpad.bean.CmdBean
import com.pelralia.lunarnewpad.bean.DtuResultUpParam
import com.pelralia.lunarnewpad.bean.DtuResultUpProps
import com.pelralia.lunarnewpad.buz.DeviceBuz
import com.pelralia.lunarnewpad.buz.serial.PtpSerial
import com.pelralia.lunarnewpad.buz.serial.PtpSerialManager
import com.cj.androidseriallibrary.IReceiver
import com.cj.androidseriallibrary.Serial
import com.cj.base.base.CBaseViewModel
import com.cj.base.http.ApiException
import com.cj.base.utils.ByteUtils
import com.orhanobut.logger.Logger
import java.net.UnknownHostException
import javax.inject.Inject
import kotlin.experimental.xor
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Dtu4GVM : CBaseViewModel() {
    @Inject
    lateinit var application: Application
    @Inject
    lateinit var deviceBuz: DeviceBuz
    /**
     * The injection must run here, above the string fields, because Kotlin runs initializers in
     * declaration order and those fields read application.
     */
    init {
        vmaComponent.bind(this)
    }

    /**
     * Shared serial array indexed by slot 0..3; a null entry or null serial means that slot is
     * skipped when registering and writing.
     */
    internal val checkSerials: Array<PtpSerial?> = PtpSerialManager.ptpSerials
    private val STR_SERIAL_NOMAL = application.getString(R.string.serial_check_normal)
    private val STR_DOWNLOADING = application.getString(R.string.downloading)
    private val STR_START_DOWNLOAD_FIREWARE = application.getString(R.string.start_download_fireware)
    private val STR_DOWNLOAD_FINISHED = application.getString(R.string.download_finished)
    private val STR_DOWNLOAD_FAILED = application.getString(R.string.download_failed)
    private val STR_SEND_SSID_PWD = application.getString(R.string.send_ssid_pwd)
    private val STR_LINK_ROUTER_START = application.getString(R.string.start_link_router)
    private val STR_LINK_ROUTER_SUCCESS = application.getString(R.string.link_router_success)
    private val STR_LINK_ROUTER_FAILED = application.getString(R.string.link_router_failed)
    private val STR_LINK_SERVER = application.getString(R.string.start_link_server)
    private val STR_LINK_SERVER_SUCCESS_START_DATATEST = application.getString(R.string.link_success_start_datatest)
    private val STR_LINK_SERVER_FAILED = application.getString(R.string.link_server_failed)
    private val STR_DATATEST_SUCCESS = application.getString(R.string.data_test_success)
    private val STR_DATATEST_FAILED = application.getString(R.string.data_test_failed)
    private val STR_DATATEST_TIMEOUT = application.getString(R.string.data_test_failed_timeout)
    private val STR_COMM_FAILED = application.getString(R.string.comm_failed)
    private val STR_DATATEST_FLOW_RUNOUT = application.getString(R.string.data_test_failed_flow_runout)
    private val STR_OTA_SUCCESS = application.getString(R.string.ota_success)
    private val REPORT_SUCCESS = application.getString(R.string.report_success)
    internal val REPORT_FAILED = application.getString(R.string.report_failed)
    internal val STR_NO_RESPONSE = application.getString(R.string.no_response_after_ota)
    private val STR_SEND_SERVER_CODE_SUCCESS = application.getString(R.string.server_code_send_success)

    /**
     * Command written by the repeat runnables on each attempt.
     */
    internal val LUNAR_TEST_CMD: ByteArray = byteArrayOf()
    /**
     * Counts start at 1, so a slot writes the test command 15 times before reporting no response.
     * The first write is immediate and the last comes 14 × 5 s = 70 s later.
     */
    internal val REPEAT_COUNT = 15
    internal val REPEAT_DELAY = 1000L * 5
    /**
     * One LiveData per slot for log messages. statusBeans carry -1 after a serial-check reset, 0
     * on failure and 1 after a successful report of a passing check.
     */
    val msgBeans: Array<MutableLiveData<CmdBean>> by lazy { Array(4) { MutableLiveData<CmdBean>() } }
    val statusBeans: Array<MutableLiveData<Int>> by lazy { Array(4) { MutableLiveData<Int>() } }
    //[固件下载]状态更新实体类
    private val downloadStateBeans: Array<CmdBean> by lazy {
        // One bean per slot is reused for every progress update. Each update overwrites its
        // content and reposts the same object.
        arrayOf(
            CmdBean(STR_DOWNLOADING, 2, true),
            CmdBean(STR_DOWNLOADING, 2, true),
            CmdBean(STR_DOWNLOADING, 2, true),
            CmdBean(STR_DOWNLOADING, 2, true)
        )
    }
    /**
     * Set by requireFireware. fileSize is the divisor for download progress and is also encoded
     * into the OTA frame.
     */
    var fileSize = 0
    var url = ""
    var md5=""
    /**
     * Per-slot values collected from device frames and sent by reportToServer; a type-1 serial
     * check clears them.
     */
    private var macs = Array(4) { "" }
    private var iccids = Array(4) { "" }
    private var versions = Array(4) { "" }
    //重复发送计数
    var currentCounts = intArrayOf(1, 1, 1, 1)
    /**
     * Device properties parsed from a type-9 frame and sent with the report.
     */
    var autoPros = Array(4) { ArrayList<DtuResultUpProps>() }
    /**
     * Set to true only after requireFireware has stored a download URL; a failed request never
     * sets it.
     */
    val urlActionLiveData = MutableLiveData<Boolean>()

    /**
     * One main-looper handler per slot, so stopHandler can clear one slot's pending runnable
     * without touching the others.
     */
    internal val handlers: Array<Handler> by lazy { Array(4) { Handler(Looper.getMainLooper()) } }
    /**
     * Index i holds the runnable and receiver for slot i, matching the order of handlers and
     * checkSerials.
     */
    private val runnables: Array<Runnable> by lazy {
        arrayOf<Runnable>(RepeatRunnable0(this), RepeatRunnable1(this), RepeatRunnable2(this), RepeatRunnable3(this))
    }
    private val receivers: Array<IReceiver> by lazy {
        arrayOf<IReceiver>(SerialReceiver0(this), SerialReceiver1(this), SerialReceiver2(this), SerialReceiver3(this))
    }

    /**
     * 开启对串口数据的监听
     */
    fun startListener() {
        for (i in 0..3) {
            // Slots with a null serial entry get no receiver.
            checkSerials[i]?.serial?.register(receivers[i])
        }
    }

    /**
     *  串口数据解析
     */
    internal fun parse(data: ByteArray, serial: Serial?, pos: Int) {
        Logger.d(ByteUtils.byteToHex(data) + ",,," + pos)
        // Type 1 (serial check) resets the slot: it cancels any repeat loop, clears collected
        // data, sets status -1 and writes back to the port after 200 ms.
        if (data.size >= 3 && data[2].toInt() == 1) {
            //串口检测
            stopHandler(pos)
            macs[pos] = ""
            iccids[pos] = ""
            versions[pos] = ""
            autoPros[pos].clear()
            //等待与串口建立连接
            viewModelScope.launch {
                delay(200)
                serial?.write(byteArrayOf())
            }
            sendToUI(-1, pos)
            sendToUI(CmdBean(STR_SERIAL_NOMAL, 1), pos)
            return
        }
        // Type 2 layout: byte 3 is the MAC length n and bytes 4..3+n hold the MAC. Byte 4+n is
        // skipped. Bytes from 5+n up to, but not including, the last byte form the version, with
        // bytes below 0x20 dropped. Example: n = 15 puts the MAC at 4..18 and starts the version
        // at 20.
        if (data.size > 3 && data[2].toInt() == 2) {
            //获取模块mac地址、版本号
            val macAndVersion = arrayOf("", "")
            try {
                Logger.d(data)
                for (i in 4 until 4 + data[3]) {
                    macAndVersion[0] = macAndVersion[0].plus(data[i].toChar())
                }
                for (i in 5 + data[3] until data.size - 1) {
                    if ((data[i].toInt() and 0xff) >= 0x20)
                        macAndVersion[1] = macAndVersion[1].plus(data[i].toChar())
                }
                macs[pos] = macAndVersion[0]
                // A MAC that is not all digits marks the slot failed (status 0) without storing
                // the version or sending a report.
                if (!checkImei(macs[pos])) {
                    sendToUI(CmdBean("MAC 地址解析错误:${macs[pos]}", 0), pos)
                    sendToUI(0, pos)
                    return
                }
                versions[pos] = macAndVersion[1]
                sendToUI(
                    CmdBean(
                        application.getString(R.string.mac_version, macAndVersion[0], macAndVersion[1]),
                        1
                    ), pos
                )
            }catch (e:Exception){
                // Index errors from a short frame land here and are reported as a failed check.
                e.printStackTrace()
                sendToUI(CmdBean(application.getString(R.string.mac_version_failed,ByteUtils.byteToHex(data)), 0), pos)
                reportToServer(pos,false)
            }

            return
        }

        // Type 3 is the firmware download; byte 3 selects start, progress, finished or error.
        if (data.size > 3 && data[2].toInt() == 3) {
            //下载固件
            if (data[3].toInt() == 0x00) {
                //准备下载固件
                sendToUI(CmdBean(STR_START_DOWNLOAD_FIREWARE, 2), pos)
            } else if (data[3].toInt() == 0x01) {
                //更新已下载大小
                if (data.size < 7 + 1) {
                    // Progress needs bytes 4..7, so frames shorter than 8 bytes are ignored.
                    return
                }
                val uints = IntArray(data.size)
                for (i in uints.indices) {
                    uints[i] = data[i].toInt() and 0xff
                }
                // Progress is a little-endian 32-bit byte count in bytes 4..7. Example: 0x70 0x11
                // 0x01 0x00 gives 70000, which with fileSize 140000 shows 50.
                val size = (uints[4] + uints[5] * 0x10 * 0x10 + uints[6] * 0x10000 + uints[7] * 0x1000000).toLong()
                downloadStateBeans[pos].content = application.getString(
                    R.string.download_fireware_progress,
                    ((size * 1.0) / (1.0 * fileSize) * 100).toInt().toString()
                )
                Logger.d(size)
                Logger.d(((size * 1.0) / (1.0 * fileSize) * 100).toInt())
                sendToUI(downloadStateBeans[pos], pos)
            } else if (data[3].toInt() == 0x02) {
                //下载固件完成
                sendToUI(CmdBean(STR_DOWNLOAD_FINISHED, 1), pos)
                // Starts the slot's repeat loop at once. It runs until a type-9 reply or a type-1
                // reset calls stopHandler, or it gives up after REPEAT_COUNT writes.
                handlers[pos].post(runnables[pos])
            } else if (data[3].toInt() == 0x03) {
                //下载固件error
                sendToUI(CmdBean(STR_DOWNLOAD_FAILED, 0), pos)
                reportToServer(pos,false)
            }
            return
        }
        // Type 5 reports router connection progress; only the failure sub-code triggers a report.
        if (data.size > 3 && data[2].toInt() == 5) {
            //连接路由器
            if (data[3].toInt() == 0x00) {
                //正在连接路由器
                sendToUI(CmdBean(STR_LINK_ROUTER_START, 2), pos)
            } else if (data[3].toInt() == 0x01) {
                //连接路由器成功
                sendToUI(CmdBean(STR_LINK_ROUTER_SUCCESS, 1), pos)
            } else if (data[3].toInt() == 0x02) {
                //连接路由器失败
                sendToUI(CmdBean(STR_LINK_ROUTER_FAILED, 0), pos)
                reportToServer(pos,false)
            }
            return
        }
        // Type 6 covers server connection and the data test. Sub-code 3 means the test passed and
        // triggers the OTA frame.
        if (data.size > 3 && data[2].toInt() == 6) {
            //连接服务器
            if (data[3].toInt() == 0x00) {
                sendToUI(CmdBean(STR_LINK_SERVER, 2), pos)
            } else if (data[3].toInt() == 0x01) {
                //连接服务器成功，开始数据测试
                sendToUI(
                    CmdBean(
                        STR_LINK_SERVER_SUCCESS_START_DATATEST,
                        1
                    ), pos
                )
            } else if (data[3].toInt() == 0x02) {
                sendToUI(CmdBean(STR_LINK_SERVER_FAILED, 0), pos)
                reportToServer(pos,false)
            } else if (data[3].toInt() == 0x03) {
                //发送ota固件
                if (!checkImei(macs[pos])||!checkIccid(iccids[pos])){
                    sendToUI(CmdBean("imei，iccid有误，不下发OTA固件\n${macs[pos]}\n${iccids[pos]}", 0), pos)
                    sendToUI(0, pos)
                    return
                }
                sendToUI(CmdBean(STR_DATATEST_SUCCESS, 1), pos)
                sendToUI(CmdBean(application.getString(R.string.start_ota,fileSize.toString()),1),pos)
                // url, md5 and fileSize are whatever requireFireware last stored.
                serial?.write(otaUpdate(url, md5, fileSize))
            } else if (data[3].toInt() == 0x04) {
                sendToUI(
                    CmdBean(
                        STR_DATATEST_FAILED + "  " + STR_DATATEST_TIMEOUT,
                        0
                    ), pos
                )
                reportToServer(pos,false)
            } else if (data[3].toInt() == 0x05) {
                sendToUI(
                    CmdBean(
                        STR_DATATEST_FAILED + "  " + STR_DATATEST_FLOW_RUNOUT,
                        0
                    ), pos
                )
                reportToServer(pos,false)
            }
            return
        }
        //获取软件版本
        if (data.size > 3 && data[2].toInt() == 7) {
            // Type 7 mirrors type 2. Byte 3 is the version length n, read unsigned, and bytes
            // 4..3+n hold the version. The ICCID runs from 5+n to the second-last byte, with
            // control bytes dropped.
            val str = StringBuilder()
            for (i in 4 until 4 + (data[3].toInt() and 0xff)) {
                str.append(data[i].toChar())
            }
            //ICCID
            val str1 = StringBuilder()
            for (i in 5 + (data[3].toInt() and 0xff)..data.size - 2) {
                if ((data[i].toInt() and 0xff) >= 0x20) {
                    str1.append(data[i].toChar())
                }
            }
            val iccid=str1.toString()
            // An ICCID that is empty or not alphanumeric is shown and marks the slot failed; it is
            // not stored.
            if (!checkIccid(iccid)){
                sendToUI(CmdBean("" + iccid, 0), pos)
                sendToUI(0, pos)
                return
            }
            iccids[pos] = iccid
            sendToUI(CmdBean("" + str.toString(), 1), pos)
            sendToUI(CmdBean("ICCID:" + iccids[pos], 1), pos)
            // Writes back to the port 100 ms after a valid ICCID is stored.
            viewModelScope.launch {
                delay(100)
                serial?.write(byteArrayOf())
            }
            return
        }
        // Type 8 reads fixed offsets with no length check. Bytes 4-5 and 6-7 are big-endian 16-bit
        // values (0x01 0x02 gives 258). Bytes 8-9 and 10-12 are shown as hex.
        if (data.size > 3 && data[2].toInt() == 8) {
            val str = StringBuilder()
            val str1 = StringBuilder()
            val str2 = StringBuilder()
            val str3 = StringBuilder()
            val flag = (data[4].toInt() and 0xff) * 0x10 * 0x10 + (data[5].toInt() and 0xff)
            str.append(flag)
            //MNC
            val mncValue = (data[6].toInt() and 0xff) * 0x10 * 0x10 + (data[7].toInt() and 0xff)
            // Values outside 0..3 leave str1 empty.
            when (mncValue) {
                0, 2 -> str1.append("$mncValue")
                1 -> str1.append("$mncValue")
                3 -> str1.append("$mncValue")
            }
            str2.append(ByteUtils.byteToHex(byteArrayOf(data[8], data[9])))
            str3.append(ByteUtils.byteToHex(byteArrayOf(data[10], data[11], data[12])))
            sendToUI(CmdBean("" + str + "" + str1, 1), pos)
            sendToUI(CmdBean("" + str2 + "" + str3, 1), pos)
            viewModelScope.launch {
                delay(100)
                serial?.write(byteArrayOf())
            }
            return
        }
        //OTA成功，解析设备信息并上报
        if (data.size > 3 && data[2].toInt() == 9) {
            var mac = ""
            var extra1 = ""
            var author = ""
            var baudRate = ""
            var ssid = ""
            var extra2 = ""
            var address = ""
            try {
                //各字段依次为：长度字节 + 内容
                mac = String(data, 4, data[3].toInt(), Charsets.UTF_8)
                Logger.d(mac)
                // index points at the next field's length byte. With byte 3 = 15 the MAC fills
                // 4..18, index becomes 19 and extra1 is read from 20.
                var index = data[3] + 4
                extra1 = String(data, index + 1, data[index].toInt(), Charsets.UTF_8)
                Logger.d("" + extra1)
                index += 1 + data[index]
                author = String(data, index + 1, data[index].toInt(), Charsets.UTF_8)
                Logger.d("author:$author")
                index += 1 + data[index]
                baudRate = String(data, index + 1, data[index].toInt(), Charsets.UTF_8)
                Logger.d("baundrate:$baudRate")
                index += 1 + data[index]
                ssid = String(data, index + 1, data[index].toInt(), Charsets.UTF_8)
                Logger.d("ssid:$ssid")
                index += 1 + data[index]
                extra2 = String(data, index + 1, data[index].toInt(), Charsets.UTF_8)
                Logger.d("" + extra2)
                index += 1 + data[index]
                address = String(data, index + 1, data[index].toInt(), Charsets.UTF_8)
            } catch (e: Throwable) {
                // A truncated frame throws from indexing or String. The repeat loop is then
                // stopped and the check reported as failed.
                e.printStackTrace()
                stopHandler(pos)
                reportToServer(pos, false)
                return
            }
            Logger.d("$mac,$extra1,$author,$baudRate,,$ssid,$extra2,$address")
            sendToUI(CmdBean(STR_OTA_SUCCESS, 1), pos)
            // This is what ends the repeat writes that began when the download finished.
            stopHandler(pos)
            autoPros[pos].clear()
            // Properties are rebuilt from scratch and added in a fixed order, with baud rate
            // before ssid; reportToServer sends them as the slot's result.
            val macProps = DtuResultUpProps().apply {
                code = "mac"
                value = mac
            }
            val extra1Props = DtuResultUpProps().apply {
                code = ""
                value = extra1
            }
            val authorProps = DtuResultUpProps().apply {
                code = "author"
                value = author
            }
            val ssidProps = DtuResultUpProps().apply {
                code = "ssid"
                value = ssid
            }
            val extra2Props = DtuResultUpProps().apply {
                code = ""
                value = extra2
            }
            val addressProps = DtuResultUpProps().apply {
                code = "address"
                value = address
            }
            val baudRateProps = DtuResultUpProps().apply {
                code = "baundrate"
                value = baudRate
            }
            autoPros[pos].add(macProps)
            autoPros[pos].add(extra1Props)
            autoPros[pos].add(authorProps)
            autoPros[pos].add(baudRateProps)
            autoPros[pos].add(ssidProps)
            autoPros[pos].add(extra2Props)
            autoPros[pos].add(addressProps)
            // There is no return after this block, but none of the later type checks can match
            // type 9.
            reportToServer(pos)
        }
        // Type 10 with sub-code 1 reports success with whatever data the slot holds.
        if (data.size > 3 && data[2].toInt() == 10 && data[3].toInt() == 0x01) {
            sendToUI(CmdBean(STR_SEND_SERVER_CODE_SUCCESS, 1), pos)
            reportToServer(pos)
        }
        // Type 13 shows a blank message, marked as success when byte 3 is 1 and as failure
        // otherwise.
        if (data.size > 3 && data[2].toInt() == 13) {
            if (data[3].toInt() == 0x01) {
                sendToUI(CmdBean("", 1), pos)
            } else {
                sendToUI(CmdBean("", 0), pos)
            }
            return
        }
        // Type 15 shows byte 3 as an unsigned number from 0 to 255.
        if (data.size > 3 && data[2].toInt() == 15) {
            sendToUI(CmdBean("" + (data[3].toInt() and 0xff).toString(), 1), pos)
        }
        if (data.size > 3 && data[2].toInt() == 14 && data[3].toInt() == 0x00) {
            //通讯失败
            sendToUI(CmdBean(STR_COMM_FAILED + " " + STR_DATATEST_FLOW_RUNOUT, 0), pos)
        }
    }

    /**
     * Accepts only non-empty strings of ASCII letters and digits; null and empty return false.
     * return@forEach ends only the current iteration, but result stays false once cleared.
     */
    private fun checkIccid(iccid: String?)=if (iccid.isNullOrEmpty()){
        false
    }else{
        var result=true
        iccid.toCharArray().forEach {
            if (!(('0'..'9').contains(it) || ('A'..'Z').contains(it) ||('a'..'z').contains(it))){
                result=false
                return@forEach
            }
        }
        result
    }

    /**
     * Accepts only non-empty all-digit strings, so a MAC containing separators such as colons
     * fails.
     */
    private fun checkImei(imei: String?) = if (imei.isNullOrEmpty()) {
        false
    } else {
        var result = true
        imei.toCharArray().forEach {
            if (!('0'..'9').contains(it)) {
                result = false
                return@forEach
            }
        }
        result
    }

    //请求固件下载地址
    fun requireFireware() {
        // Failures are only logged. urlActionLiveData then stays unset, and url, md5 and fileSize
        // keep their previous values.
        val errorHandler = CoroutineExceptionHandler { _, exception ->
            Logger.d(exception)
        }
        viewModelScope.launch(errorHandler) {
            // Null fields fall back to an empty string or 0.
            deviceBuz.getFirewareUrl().apply {
                this@Dtu4GVM.url = downloadUrl ?: ""
                this@Dtu4GVM.md5 = md5 ?: ""
                this@Dtu4GVM.fileSize = fileSize ?: 0
            }
            urlActionLiveData.value = true
        }
    }

    /**
     * 检验和
     */
    private fun getXorByte(data: ByteArray?): Byte {
        // XORs every byte except the last, which is the slot the result is written into; null
        // input or fewer than two bytes gives 0. Example: 0x55 0x05 0x03 0x00 followed by the slot
        // gives 0x53.
        var sum: Byte = 0
        if (data != null && data.size > 1) {
            sum = data[0]
            for (i in 1 until data.size - 1) {
                sum = sum xor data[i]
            }
            return sum
        }
        return sum
    }

    /**
     *  OTA 固件下载
     */
    private fun otaUpdate(url: String, md5: String, fileSize: Int): ByteArray {
        // Frame layout: fixed first byte, total length, type 0x03, url length, url bytes, 4-byte
        // big-endian file size, md5 length, md5 bytes, XOR checksum. Example: a 20-character url
        // and a 32-character md5 give 4 + 20 + 4 + 1 + 32 + 1 = 62 bytes.
        val size = 1 + 1 + 1 + 1 + url.length + 4 + 1 + md5.length + 1
        val data = ByteArray(size)
        var index = 0
        data[index++] = 0x55
        data[index++] = size.toByte()
        data[index++] = 0x03//网络OTA
        data[index++] = url.length.toByte()
        for (ch in url.toCharArray()) {
            data[index++] = ch.toByte()
        }
        // The size is zero-padded to a 32-bit binary string and cut into four 8-bit pieces, most
        // significant first. Parsing each piece as Short avoids overflow for pieces of 128 and
        // above. Example: 70000 (0x00011170) becomes 0x00 0x01 0x11 0x70.
        var k = Integer.toBinaryString(fileSize)
        while (k.length < 32) {
            k = "0" + k
        }
        Logger.d(url.length)
        data[index++] = k.substring(0, 8).toShort(2).toByte()
        data[index++] = k.substring(8, 16).toShort(2).toByte()
        data[index++] = k.substring(16, 24).toShort(2).toByte()
        data[index++] = k.substring(24, 32).toShort(2).toByte()
        data[index++] = md5.length.toByte()
        for (ch in md5.toCharArray()) {
            data[index++] = ch.toByte()
        }
        // index now points at the final byte, which getXorByte leaves out of the sum.
        data[index] = getXorByte(data)
        return data
    }

    internal fun sendToUI(cmdBean: CmdBean, pos: Int) {
        // viewModelScope runs this on the main thread, so LiveData.value is set there whatever
        // thread calls it. Positions outside 0..3 are ignored.
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Logger.d(exception)
        }) {
            when (pos) {
                0 -> msgBeans[0].value = cmdBean
                1 -> msgBeans[1].value = cmdBean
                2 -> msgBeans[2].value = cmdBean
                3 -> msgBeans[3].value = cmdBean
            }
        }
    }

    /**
     * Status values as used in this class: -1 after a serial-check reset, 0 on failure, 1 after a
     * successful report of a passing check.
     */
    private fun sendToUI(status: Int, pos: Int) {
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Logger.d(exception)
        }) {
            when (pos) {
                0 -> statusBeans[0].value = status
                1 -> statusBeans[1].value = status
                2 -> statusBeans[2].value = status
                3 -> statusBeans[3].value = status
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Unregisters the same receiver instances that startListener registered.
        for (i in 0..3) {
            checkSerials[i]?.serial?.unRegister(receivers[i])
        }
    }

    private fun stopHandler(pos: Int) {
        // Drops any pending repeat runnable for this slot and resets its attempt count, so the
        // next loop counts from 1 again.
        handlers[pos].removeCallbacksAndMessages(null)
        currentCounts[pos] = 1
    }

    //检测结果上报
    internal fun reportToServer(pos: Int,dtuCheckResult:Boolean=true) {
        // Report errors show a message but leave the status unchanged. An ApiException shows its
        // msg, an unknown host shows only the failure text, and anything else shows its own
        // message.
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            Logger.d(exception)
            if (exception is ApiException){
                sendToUI(CmdBean(REPORT_FAILED + ":" + exception.msg, 0), pos)
            }else if (exception is UnknownHostException){
                sendToUI(CmdBean(REPORT_FAILED + "" , 0), pos)
            }else{
                sendToUI(CmdBean(exception.message?:REPORT_FAILED, 0), pos)
            }
        }) {
            // The report carries whatever the slot currently holds, so a failure reported before
            // the MAC or ICCID frames arrive sends the reset defaults.
            val param = DtuResultUpParam(macs[pos],dtuCheckResult, versions[pos],  getPadCode(), autoPros[pos], iccids[pos])
            deviceBuz.reportDtuResult(param)
            sendToUI(CmdBean(REPORT_SUCCESS, 1), pos)
            // The status changes only after the server accepts the report: 1 for a passing check,
            // 0 for a failed one.
            if (dtuCheckResult){
                sendToUI(1, pos)
            }else{
                sendToUI(0,pos)
            }
        }
    }
}
