/*
 * Downloads one URL to a file path off the caller's thread. download fails at once through onFail
 * if the URL is malformed, and otherwise enqueues the call. On OkHttp's callback thread, save
 * streams the body to disk in 8 KB chunks and reports a percentage whenever the length is known.
 * onFinish follows only a save that returns normally; an HTTP error or any other exception reaches
 * onFail instead. cancel stops the call kept by the last download.
 */
package com.cj.base.utils.download

import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

interface DownloaderListener {
    fun onFinish()
    fun onDownloading(p: Int)
    fun onFail(e: Exception)
}

/**
 * Saves the file at url to path on OkHttp's own thread, telling the listener the progress in percent.
 */
class SingleDownloader(private val url: String, private val listener: DownloaderListener, private val path: String) {
    private var call: Call? = null

    fun download() {
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            listener.onFail(e)
            return
        }
        call = OkHttpClient().newCall(request).apply {
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    listener.onFail(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        response.use { save(it) }
                        listener.onFinish()
                    } catch (e: Exception) {
                        listener.onFail(e)
                    }
                }
            })
        }
    }

    private fun save(response: Response) {
        if (!response.isSuccessful) {
            throw IOException("HTTP ${response.code}")
        }
        val body = response.body!!
        val total = body.contentLength()
        var done = 0L
        val file = File(path)
        // Creates any missing parent folders; a bare file name has no parent, so this step is
        // skipped.
        file.parentFile?.mkdirs()
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read >= 0) {
                    output.write(buffer, 0, read)
                    done += read
                    if (total > 0) {
                        // Computed in Long: with total 20000 and done 8192 this gives 819200 /
                        // 20000, floored to 40; an unknown length (-1) skips every report.
                        listener.onDownloading((done * 100 / total).toInt())
                    }
                    read = input.read(buffer)
                }
            }
        }
    }

    fun cancel() {
        call?.cancel()
    }
}
