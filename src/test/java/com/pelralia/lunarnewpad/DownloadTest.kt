package com.pelralia.lunarnewpad

import android.content.Context
import android.os.Environment
import android.os.Looper
import com.cj.base.utils.download.DownloadViewModel
import factoryserver.FactoryServer
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val server = FactoryServer().start()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    // A view model as the README shows it
    class FirmwareDownloadVM : DownloadViewModel() {
        var finished = false
        var error: Exception? = null
        val progress = ArrayList<Int>()

        fun download(context: Context) = downloadInner(context, { finished = true }, { error = it }, { progress.add(it) })
    }

    private fun download(path: String): FirmwareDownloadVM {
        val vm = FirmwareDownloadVM()
        vm.url = server.url + path
        vm.fileName = "fireware.bin"
        vm.download(app)
        val end = System.currentTimeMillis() + 10_000
        while (!vm.finished && vm.error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        return vm
    }

    @Test
    fun savesFileWithProgress() {
        val vm = download("files/fireware.bin")
        assertTrue(vm.finished)
        assertNull(vm.error)
        assertEquals(100, vm.progress.last())
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "fireware.bin")
        assertArrayEquals(server.firmware, file.readBytes())
    }

    @Test
    fun httpErrorCallsErrorNotFinish() {
        val vm = download("files/none.bin")
        assertTrue(vm.error != null)
        assertEquals(false, vm.finished)
    }
}
