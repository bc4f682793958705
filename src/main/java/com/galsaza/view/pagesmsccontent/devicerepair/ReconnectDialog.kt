/*
 * Builds and wires the first repair page. createView inflates the layout, and bindViews fills its
 * message and styles its two buttons on that view. The message takes the device name when
 * bindViews runs, so setDeviceItem must come first. The buttons read the listener only when
 * clicked.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galsaza.VitOSLite.R
import com.galsaza.model.DeviceItem
import com.galsaza.utils.ViewUtils
import com.skin.SkinResourcesUtils
import config.ThemeColors

/**
 * The first repair page: power the speaker off and on again. Next (onConfirm) searches for
 * it, Cancel (onCancel) ends the repair.
 */
class ReconnectDialog(private val activity: FragmentActivity) {

    private var deviceItem: DeviceItem? = null
    private var listener: DeviceRepairCallback? = null

    fun setDeviceItem(device: DeviceItem?) {
        deviceItem = device
    }

    fun setListener(listener: DeviceRepairCallback) {
        this.listener = listener
    }

    fun createView(): View {
        // The page is inflated with no parent, so the caller attaches the returned view itself.
        return LayoutInflater.from(activity.applicationContext).inflate(R.layout.layout_device_reconnect_view, null)
    }

    fun bindViews(dialogView: View?) {
        dialogView?.findViewById<TextView>(R.id.tv_info1)?.let {
            // The device name fills %s; with no device set, String.format prints null in its
            // place.
            it.text = String.format(SkinResourcesUtils.getText("%s can't connect. Please power it off and on again, and wait until it is connected to your network."), deviceItem?.Name)
            it.setTextColor(ThemeColors.textColor)
        }

        dialogView?.findViewById<Button>(R.id.btn_next)?.let {
            it.text = SkinResourcesUtils.getText("Next")
            it.background = SkinResourcesUtils.createStateDrawable(
                    "btn_background", ThemeColors.accentColor,
                    "btn_background", ThemeColors.accentBorderColor)
            it.setTextColor(ThemeColors.buttonTextColor)
            it.setOnClickListener {
                // The device is handed on so the next step knows which speaker to search for; it
                // is null when none was set.
                listener?.onConfirm(deviceItem)
            }
        }

        dialogView?.findViewById<Button>(R.id.btn_cancel)?.let {
            it.text = SkinResourcesUtils.getText("Cancel")
            it.setTextColor(ThemeColors.accentColor)
            ViewUtils.applyClickEffect(it)
            it.setOnClickListener {
                listener?.onCancel()
            }
        }
    }
}
