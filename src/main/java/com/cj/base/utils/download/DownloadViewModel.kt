/*
 * Base view model that downloads url into the app's external Downloads directory as fileName using
 * SingleDownloader. Finish, progress and failure are forwarded to caller callbacks on the main
 * thread. onCleared cancels the transfer. Set url and fileName before calling downloadInner.
 */
package com.cj.base.utils.download

import android.content.Context
import android.os.Environment
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.cj.base.base.CBaseViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class DownloadViewModel : CBaseViewModel() {
    var downloader: SingleDownloader? = null
    var url: String? = null
    var fileName = "app.apk";

    protected fun downloadInner(context: Context, finishFunc: () -> Unit, errorFunc: (Exception) -> Unit, progressFunc: (Int) -> Unit) {
        val path = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName).absolutePath
        // A null url is passed on as an empty string.
        downloader = SingleDownloader(url ?: "", object : DownloaderListener {
            override fun onFinish() {
                // Listener callbacks may arrive off the main thread, so UI callbacks are posted to
                // Main. Once viewModelScope is cancelled, nothing more is delivered.
                viewModelScope.launch(Dispatchers.Main) {
                    finishFunc()
                }
                Log.d("xx", "onFinish")
            }

            override fun onDownloading(p: Int) {
                Log.d("xx", "p:{$p}")
                // withContext reaches Main the same way the other callbacks do with
                // launch(Dispatchers.Main).
                viewModelScope.launch {
                    withContext(Dispatchers.Main) {
                        progressFunc(p)
                    }
                }
            }

            override fun onFail(e: Exception) {
                viewModelScope.launch(Dispatchers.Main) {
                    errorFunc(e)
                }
                Log.d("xx", "onFail")
            }
        }, path)
        downloader?.download()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops an unfinished transfer when the owning screen goes away.
        downloader?.cancel()
    }
}
