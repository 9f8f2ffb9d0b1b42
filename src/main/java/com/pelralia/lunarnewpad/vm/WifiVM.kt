/*
 * Lists the names of nearby Wi-Fi networks from the WifiManager scan results and stores a chosen
 * ssid and pwd in Hawk. The caller sets ssid and pwd first, then calls saveSsidAndPwd.
 */
package com.pelralia.lunarnewpad.vm

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import com.cj.base.base.CBaseViewModel
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import java.util.HashMap
import javax.inject.Inject

@SuppressLint("StaticFieldLeak")
class WifiVM : CBaseViewModel() {


    var ssid: String = ""
    var pwd: String = ""


    @Inject
    lateinit var application: Application


    init {
        vmaComponent.bind(this)
    }


    @SuppressLint("MissingPermission")
    fun getWifiList(): List<String>{
        val wifiManager = application.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // scanResults is read right after startScan returns, and the scan finishes asynchronously,
        // so the list may come from an earlier scan rather than this one.
        wifiManager.startScan()
        val scanResults: List<ScanResult> = wifiManager.scanResults
        val list : MutableList<String> = arrayListOf()
        if (scanResults.isNotEmpty()){
            // an SSID is listed once per distinct SSID + capabilities pair
            val hashSsidWithEncryptionType: MutableMap<String, Int> = HashMap<String, Int>()
            for (i in scanResults.indices){
                val scanResult = scanResults[i]
                if (scanResult.SSID.isNotEmpty()){
                    // Example: one SSID seen with two different capabilities strings makes two
                    // keys, so that name appears twice in the list; results with an empty SSID are
                    // skipped.
                    val ssid = scanResult.SSID + " " + scanResult.capabilities
                    if (!hashSsidWithEncryptionType.containsKey(ssid)){
                        hashSsidWithEncryptionType[ssid] = i
                        list.add(scanResult.SSID)
                    }
                }
            }
        }else{
            Logger.e("没有搜索到wifi")
        }
        // Empty when the scan found nothing or only results with empty SSIDs.
        return list
    }


    fun saveSsidAndPwd(){
        Hawk.put("wifi_ssid",ssid)
        Hawk.put("wifi_pwd",pwd)
    }
}
