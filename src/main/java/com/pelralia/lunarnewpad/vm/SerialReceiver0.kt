/*
 * Forwards every frame from slot 0's serial port to parse, with that slot's serial and index 0.
 */
package com.pelralia.lunarnewpad.vm

import com.cj.androidseriallibrary.IReceiver

internal class SerialReceiver0(private val vm: Dtu4GVM) : IReceiver {

    override fun receive(data: ByteArray) {
        vm.run {
            checkSerials[0]!!.apply {
                parse(data,serial,0)
            }
        }
    }

}
