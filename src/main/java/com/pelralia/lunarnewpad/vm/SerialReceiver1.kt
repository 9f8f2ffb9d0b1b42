/*
 * Forwards every frame from slot 1's serial port to parse, with that slot's serial and index 1.
 */
package com.pelralia.lunarnewpad.vm

import com.cj.androidseriallibrary.IReceiver

internal class SerialReceiver1(private val vm: Dtu4GVM) : IReceiver {

    override fun receive(data: ByteArray) {
        vm.run {
            checkSerials[1]!!.apply {
                parse(data,serial,1)
            }
        }
    }

}
