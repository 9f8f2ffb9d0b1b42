/*
 * Robolectric tests of DownloadViewModel's downloadInner against the test server held by Pad. Each
 * test sets url and fileName, starts the download with the application context, and blocks in
 * pad.await until finished or error is set. A full download must leave progress ending at 100 and
 * a file in the app's external downloads folder that matches the server's firmware bytes. A
 * download of files/none.bin must set error and never finished.
 */
package com.pelralia.lunarnewpad

import android.content.Context
import android.os.Environment
import com.cj.base.utils.download.DownloadViewModel
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val pad = Pad()

    /**
     * Stops the server after each test.
     */
    @After
    fun stop() = pad.server.stop()

    // A view model as the README shows it
    class FirmwareDownloadVM : DownloadViewModel() {
        var finished = false
        var error: Exception? = null
        val progress = ArrayList<Int>()

        fun download(context: Context) = downloadInner(context, { finished = true }, { error = it }, { progress.add(it) })
    }

    private fun download(path: String): FirmwareDownloadVM {
        val vm = FirmwareDownloadVM()
        vm.url = pad.server.url + path
        vm.fileName = "fireware.bin"
        vm.download(pad.app)
        pad.await("the download's end") { vm.finished || vm.error != null }
        return vm
    }

    @Test
    fun savesFileWithProgress() {
        val vm = download("files/fireware.bin")
        assertTrue(vm.finished)
        assertNull(vm.error)
        assertEquals(100, vm.progress.last())
        val file = File(pad.app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "fireware.bin")
        assertArrayEquals(pad.server.firmware, file.readBytes())
    }

    @Test
    fun httpErrorCallsErrorNotFinish() {
        val vm = download("files/none.bin")
        assertTrue(vm.error != null)
        assertEquals(false, vm.finished)
    }
}
