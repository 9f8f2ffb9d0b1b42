/*
 * Repeats slot 0's test write every REPEAT_DELAY ms through its handler, counting attempts in
 * currentCounts[0]. At REPEAT_COUNT it resets the count, clears properties and reports no
 * response.
 */
package com.pelralia.lunarnewpad.vm

import com.pelralia.lunarnewpad.bean.CmdBean

class RepeatRunnable0(private val vm: Dtu4GVM) : Runnable {
    override fun run() {
        vm.checkSerials[0]?.serial?.write(vm.LUNAR_TEST_CMD)
        if (vm.currentCounts[0] >= vm.REPEAT_COUNT) {
            vm.currentCounts[0] = 1
            vm.autoPros[0].clear()
            vm.sendToUI(CmdBean(vm.STR_NO_RESPONSE, 0), 0)
            vm.reportToServer(0,false)
            return
        }
        vm.currentCounts[0]++
        vm.handlers[0].postDelayed(this, vm.REPEAT_DELAY)
    }
}
