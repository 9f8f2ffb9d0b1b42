/*
 * Keeps four PtpSerial ports in slots 0 to 3, all at the last requested baud rate, and opens each
 * port right after building it.
 */
package com.pelralia.lunarnewpad.buz.serial

object PtpSerialManager {
    var ptpSerials = arrayOfNulls<PtpSerial>(4)
    private var baundrate: Int? = null
    fun createSerials(baundrate: Int) {
        // A first or changed baud rate closes and rebuilds every slot. The same rate only fills
        // slots that are still null.
        if (this.baundrate == null || this.baundrate!! != baundrate) {
            for (i in 0..3) {
                if (ptpSerials[i] == null) {
                    createSerialInner(i, baundrate)
                } else {
                    ptpSerials[i]?.close()
                    createSerialInner(i, baundrate)
                }
            }
            this.baundrate = baundrate
        } else {
            for (i in 0..3) {
                if (ptpSerials[i] == null) {
                    createSerialInner(i, baundrate)
                }
            }
        }


    }

    private fun createSerialInner(pos: Int, baudrate: Int) {
        ptpSerials[pos] = PtpSerial(baudrate, pos)
        ptpSerials[pos]?.getSerial()?.open()
    }
}
