/*
 * Rewrites slot 2's test command every REPEAT_DELAY ms through handlers[2], counting in
 * currentCounts[2]. Once REPEAT_COUNT is reached it resets the count, clears properties and
 * reports no response.
 */
package com.pelralia.lunarnewpad.vm

import com.pelralia.lunarnewpad.bean.CmdBean

class RepeatRunnable2(private val vm: Dtu4GVM) : Runnable {
    override fun run() {
        vm.checkSerials[2]?.serial?.write(vm.LUNAR_TEST_CMD)
        if (vm.currentCounts[2] >= vm.REPEAT_COUNT) {
            vm.currentCounts[2] = 1
            vm.autoPros[2].clear()
            vm.sendToUI(CmdBean(vm.STR_NO_RESPONSE, 0), 2)
            vm.reportToServer(2,false)
            return
        }
        vm.currentCounts[2]++
        vm.handlers[2].postDelayed(this, vm.REPEAT_DELAY)
    }
}
