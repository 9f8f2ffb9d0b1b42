/*
 * Runs the app by hand: it launches under Pad with two Wi-Fi networks in reach, then reads
 * commands from standard input. Each command is applied to the top screen, a dialog or a serial
 * port. After each one, the app settles for a second and the screen text is printed. The loop ends
 * on quit or at the end of input, and then the server stops.
 */
package com.pelralia.lunarnewpad

import android.widget.EditText
import android.widget.Spinner
import com.pelralia.lunarnewpad.buz.serial.PtpSerialManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start (README): the launcher screen under Robolectric, against the stand-in factory
 * server, with two Wi-Fi networks in reach. Reads commands from standard input and prints what the
 * screen shows after each.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val pad = Pad()
        pad.wifiInReach("Line-1", "Line-2")
        println(HELP)
        pad.launch()
        println(pad.screen())
        for (line in generateSequence { readLine() }) {
            // Splitting into at most three words lets the text for type and pick keep its spaces.
            // Tap instead takes everything after the first space, so view texts that contain
            // spaces also work.
            val words = line.trim().split(" ", limit = 3)
            try {
                // For serial, the input "0 aa 0b" gives port 0 and the bytes 0xAA and 0x0B,
                // because spaces are dropped and each pair of hex digits becomes one byte.
                when (words[0]) {
                    "type" -> (pad.find(words[1]) as EditText).setText(words.getOrElse(2) { "" })
                    "tap" -> pad.tap(line.trim().substringAfter(" "))
                    "pick" -> (pad.find(words[1]) as Spinner).run {
                        // Selects the first entry equal to the text. If no entry matches, first
                        // throws, and the catch below prints the error.
                        setSelection((0 until count).first { getItemAtPosition(it) == words[2] })
                    }
                    "serial" -> PtpSerialManager.ptpSerials[words[1].toInt()]!!.getSerial()
                        .onDataRead(words[2].replace(" ", "").chunked(2).map { it.toInt(16).toByte() }.toByteArray())
                    "back" -> pad.top.onBackPressed()
                    "server" -> println("task: ${pad.server.task}\nreports: ${pad.server.reports}")
                    "quit" -> break
                    "" -> {}
                    else -> println(HELP)
                }
            } catch (e: Exception) {
                // A failing command, such as an unknown id, a wrong view type or bad hex, is only
                // printed, and the screen is still shown afterwards.
                println("?? $e")
            }
            pad.settle()
            println(pad.screen())
        }
        pad.server.stop()
    }

    companion object {
        const val HELP = """commands:
  type <id> <text>      types into the field of that id
  tap <id or text>      taps the view of that id, or the one (a dialog's row too) that shows that text
  pick <id> <text>      chooses that entry of a list
  serial <port> <hex>   bytes that a module sends on serial port 0..3
  back                  the back key
  server                what the stand-in server holds: the task and the reports
  quit"""
    }
}
