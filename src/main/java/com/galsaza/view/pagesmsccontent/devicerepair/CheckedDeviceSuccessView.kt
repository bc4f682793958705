/*
 * Shows the success step of the device repair flow. createView inflates the layout, and bindView
 * fills in the message and a themed Done button whose click reports listener.onConfirm(null).
 * device must be set before bindView, because its name is read only while binding.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.model.DeviceItem
import config.ThemeColors

/**
 * 设备修复成功界面
 */
class CheckedDeviceSuccessView(activity: FragmentActivity) {

    var listener: DeviceRepairCallback? = null
    var device: DeviceItem? = null
    private var activity: FragmentActivity? = activity

    fun createView(): View {
        return LayoutInflater.from(activity?.applicationContext).inflate(R.layout.layout_checked_device_success_view, null)
    }

    fun bindView(container: View?) {
        container?.apply {
            val tvInfo1 = findViewById<TextView>(R.id.tv_info1)
            tvInfo1?.apply {
                // The looked-up text goes through String.format with the device name, so a
                // localised text with a %s placeholder receives the name, and a null device fills
                // it with "null".
                text = SkinResourcesUtils.getString("Congratulation! We have fixed your device successfully and you can enjoy it now.").format(device?.Name)
                setTextColor(ThemeColors.contentTextColor)
            }

            val btnNext = findViewById<Button>(R.id.btn_next)
            btnNext?.apply {
                var selectedBg = SkinResourcesUtils.createStateDrawable("btn_background", ThemeColors.buttonNormalColor, "btn_background", ThemeColors.buttonPressedColor)
                text = SkinResourcesUtils.getString("Done")
                background = selectedBg
                setTextColor(ThemeColors.buttonTextColor)
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener?.onConfirm(null)
                    }
                })
            }
        }
    }
}
