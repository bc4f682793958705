/*
 * Shows the searching step of the repair flow and polls for the device in the background. bindView
 * fills in the labels, installs its own listener and starts a Timer that checks DeviceManager once
 * a second for the uuid of device. Finding the device stops the polling. If two minutes pass
 * first, the Timer thread posts a message to handler, which reports to callback on the handler's
 * thread. Callers stop polling early through listener.onConfirm or listener.onCancel.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.model.DeviceItem
import com.galsaza.service.DeviceManager
import com.galsaza.view.custom_view.RaceLamp
import config.ThemeColors
import java.util.Timer
import java.util.TimerTask

/**
 * 检测设备界面
 */
class CheckingDeviceView(activity: FragmentActivity) {

    var device: DeviceItem? = null
    /**
     * Read only when the timeout fires: true leads to callback.onFailure and false leads to
     * callback.onSuccess.
     */
    var connected = false
    var listener: DeviceRepairCallback? = null
    var callback: CheckingDeviceCallback? = null

    private var startTime: Long = 0
    private var timer: Timer? = null
    private val timeoutMs = 2 * 60 * 1000
    private val timeoutMessage = 1
    private val warningMessage = 2
    /**
     * Handler() binds to the looper of the thread that constructs this view, so callback methods
     * run there rather than on the Timer thread. warningMessage maps to onWarning.
     */
    private val handler = object : Handler(){

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(msg.what == timeoutMessage){
                if(connected) {
                    callback?.onFailure(null)
                } else {
                    callback?.onSuccess(null)
                }
            } else if (msg.what == warningMessage) {
                callback?.onWarning(null)
            }
        }
    }
    private var activity: FragmentActivity? = activity

    private fun startTimer() {
        // Cancelling first means each call replaces any running Timer and resets startTime, which
        // gives a fresh two-minute window.
        cancelTimer()
        if (null == this.timer) {
            this.timer = Timer()
        }
        this.startTime = System.currentTimeMillis()
        this.timer?.also {
            it.schedule(object: TimerTask(){
                override fun run() {
                    // 两分钟超时
                    if(System.currentTimeMillis() - startTime > timeoutMs) {
                        handler.sendEmptyMessage(timeoutMessage)
                        cancelTimer()
                        return
                    }
                    val uuid = device?.uuid
                    // 判断设备是否已经连接
                    DeviceManager.getInstance().getDevice(uuid)?.let {
                        // A found device only stops polling, so no timeout message is sent for
                        // this run.
                        cancelTimer()
                    }
                }
            }, 0, 1000)
        }
    }

    private fun cancelTimer() {
        this.timer?.also {
            it.cancel()
            this.timer = null
        }
    }

    fun createView(): View {
        return LayoutInflater.from(activity?.applicationContext).inflate(R.layout.layout_checking_device_view, null)
    }

    fun bindView(container: View?) {
        container?.apply {
            val tvInfo1 = findViewById<TextView>(R.id.tv_info1)
            tvInfo1?.apply {
                text = SkinResourcesUtils.getString("Searching for your device and it may take 2 minutes.").format(device?.Name)
                setTextColor(ThemeColors.contentTextColor)
            }

            val waveView = findViewById<RaceLamp>(R.id.rl_wave)
            waveView?.apply {
                setColor(ThemeColors.contentTextColor)
            }

            val tvSearching = findViewById<TextView>(R.id.tv_info2)
            tvSearching?.apply {
                text = SkinResourcesUtils.getString("Searching for your device...")
                setTextColor(ThemeColors.contentTextColor)
            }
        }

        // This replaces any listener set earlier, so a confirm or cancel from the host now only
        // stops the Timer.
        listener = object: DeviceRepairCallback{
            override fun onConfirm(device: Any?) {
                cancelTimer()
            }

            override fun onCancel() {
                cancelTimer()
            }
        }

        startTimer()
    }

    interface CheckingDeviceCallback{
        fun onSuccess(device: Any?)
        fun onFailure(device: Any?)
        fun onWarning(device: Any?)
    }
}
