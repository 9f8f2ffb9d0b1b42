/*
 * Repeats slot 1's test write every REPEAT_DELAY ms through its handler, counting in
 * currentCounts[1]. At REPEAT_COUNT it resets the count, clears properties and reports a failed
 * check.
 */
package com.pelralia.lunarnewpad.vm

import com.pelralia.lunarnewpad.bean.CmdBean

class RepeatRunnable1(private val vm: Dtu4GVM) : Runnable {
    override fun run() {
        vm.checkSerials[1]?.serial?.write(vm.LUNAR_TEST_CMD)
        if (vm.currentCounts[1] >= vm.REPEAT_COUNT) {
            vm.currentCounts[1] = 1
            vm.autoPros[1].clear()
            vm.sendToUI(CmdBean(vm.STR_NO_RESPONSE, 0), 1)
            vm.reportToServer(1,false)
            return
        }
        vm.currentCounts[1]++
        vm.handlers[1].postDelayed(this, vm.REPEAT_DELAY)
    }
}
