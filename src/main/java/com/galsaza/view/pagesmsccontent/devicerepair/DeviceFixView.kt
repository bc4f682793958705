package com.galsaza.view.pagesmsccontent.devicerepair

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.galsaza.model.DeviceItem

/**
 * The repair's own fix for the phone's network (DeviceCapabilityChecker): the BT Smart Hub tips
 * page. Its Done is handed on as onConfirm.
 */
class DeviceFixView(activity: FragmentActivity) {

    var deviceItem: DeviceItem? = null
    var listener: DeviceRepairCallback? = null
    private val page = BtSmartHubRepairView(activity)

    fun createView(): View = page.createView()

    fun bindViews(view: View?) {
        page.updateDevice(deviceItem)
        page.listener = object : DeviceRepairCallback {
            override fun onConfirm(result: Any?) {
                listener?.onConfirm(result)
            }

            override fun onCancel() {
                listener?.onCancel()
            }
        }
        page.bindView(view)
    }
}
