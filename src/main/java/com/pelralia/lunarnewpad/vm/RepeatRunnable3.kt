/*
 * Rewrites slot 3's test command every REPEAT_DELAY ms through handlers[3], counting in
 * currentCounts[3]. Once REPEAT_COUNT is reached it resets the count, clears properties and
 * reports failure.
 */
package com.pelralia.lunarnewpad.vm

import com.pelralia.lunarnewpad.bean.CmdBean

class RepeatRunnable3(private val vm: Dtu4GVM) : Runnable {
    override fun run() {
        vm.checkSerials[3]?.serial?.write(vm.LUNAR_TEST_CMD)
        if (vm.currentCounts[3] >= vm.REPEAT_COUNT) {
            vm.currentCounts[3] = 1
            vm.autoPros[3].clear()
            vm.sendToUI(CmdBean(vm.STR_NO_RESPONSE, 0), 3)
            vm.reportToServer(3,false)
            return
        }
        vm.currentCounts[3]++
        vm.handlers[3].postDelayed(this, vm.REPEAT_DELAY)
    }
}
