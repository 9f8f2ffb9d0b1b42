/*
 * Opens the serial port /dev/ttyS(pos+1) at the given baud rate and splits incoming bytes into
 * frames. Each complete frame goes to the data source through sendResult, an unfinished one is
 * returned from parse, and close shuts the port.
 */
package com.pelralia.lunarnewpad.buz.serial

import com.cj.androidseriallibrary.IDataParser
import com.cj.androidseriallibrary.Serial
import com.cj.androidseriallibrary.SerialDataSource
import com.cj.base.utils.ByteUtils
import com.orhanobut.logger.Logger

class PtpSerial(baundrate:Int, pos:Int) {
    init {
        Logger.d("/dev/ttyS${pos+1}")
        Logger.d(baundrate)
    }

    internal val serial: Serial = Serial.Builder()
            .baundRate(baundrate)
            .path("/dev/ttyS${pos+1}")
            .dataParser(object : IDataParser {
                // Frames start with 0x55; the byte after it holds the frame length.
                override fun parse(source: ByteArray, dataSource: SerialDataSource): ByteArray? {
                    val readStr = ByteUtils.byteToHex(source)
                    Logger.d(readStr)
                    try {
                        var i = 0
                        while (i < source.size) {
                            if (source[i] == 0x55.toByte()) {
                                // A frame does not fit when its length byte is missing or i plus
                                // that length runs past the buffer. With 55 04 01 AA 55 03, frame
                                // 55 04 01 AA is sent, then at i = 4 the end 4 + 3 = 7 exceeds 6
                                // bytes, so 55 03 is returned.
                                if ((i + 1 >= source.size) || ((source[i + 1].toInt() and 0xff) + i - 1 >= source.size)) {
                                    // A third byte above 0x0F makes parse return null, both here
                                    // and for a complete frame below.
                                    if ((i + 2 < source.size) && ((source[i + 2].toInt() and 0xff) > 0x0F)) {
                                        return null
                                    }
                                    return source.copyOfRange(i, source.size)
                                }
                                // The length byte counts the whole frame, header and length byte
                                // included.
                                val frame = source.copyOfRange(i, (source[i + 1].toInt() and 0xff) + i)
                                if (frame.size >= 3 && (frame[2].toInt() and 0xff) > 0x0F) {
                                    return null
                                }
                                dataSource.sendResult(frame)
                                // Together with the i++ below, this moves to the byte right after
                                // the frame, or past the header when the length is zero.
                                i += ((source[i + 1].toInt() and 0xff) - 1).coerceAtLeast(0)
                            }
                            i++
                        }
                    } catch (ex: Exception) {
                        // Any exception is printed and parse returns null, as it does after
                        // scanning the whole buffer.
                        ex.printStackTrace()
                    }
                    return null
                }
            }).build()

    fun close(){
        serial.close()
    }

    fun getSerial() = serial
}
