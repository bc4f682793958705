/*
 * Builds the page shown after a failed check. createView() inflates a layout without a parent, and
 * bindViews() fills its skinned texts and wires two buttons to listener. deviceItem must be set
 * before bindViews() for its Name to reach the texts. listener is read at tap time, so it may be
 * set after binding.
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
import com.galsaza.utils.ViewUtils
import config.ThemeColors

/**
 * Page shown when the check fails. The help button fires onConfirm(null) and Done fires
 * onCancel(). The host opens the help screen or dismisses.
 */
class UncheckedNeedHelpDialog(private val activity: FragmentActivity) {

    /**
     * Read on each tap; if it is null, both buttons do nothing.
     */
    var listener: DeviceRepairCallback? = null
    var deviceItem: DeviceItem? = null

    fun createView(): View {
        // Inflated with a null parent, so the host adds the view to its own container.
        return LayoutInflater.from(activity?.applicationContext).inflate(R.layout.layout_unchecked_device_needhelp_view, null)
    }

    fun bindViews(dialogView: View?) {
        dialogView?.findViewById<TextView>(R.id.tv_info1)?.let {
            // Name is a format argument and is ignored when the skinned text has no format
            // specifier.
            it.text = String.format(SkinResourcesUtils.getText("Can't fix your devices, please try to fix it again."), deviceItem?.Name)
            it.setTextColor(ThemeColors.textColor)
        }

        dialogView?.findViewById<TextView>(R.id.tv_info2)?.let {
            it.text = String.format(SkinResourcesUtils.getText("Also you can tap \"Need more help\" to view more solutions to fix your device."), deviceItem?.Name)
            it.setTextColor(ThemeColors.textColor)
        }

        dialogView?.findViewById<Button>(R.id.btn_help)?.let {
            it.background = SkinResourcesUtils.createStateDrawable(
                    "btn_background", ThemeColors.accentColor,
                    "btn_background", ThemeColors.accentBorderColor)
            it.text = SkinResourcesUtils.getText("Need more help?")
            it.setTextColor(ThemeColors.buttonTextColor)
            it.setOnClickListener {
                listener?.onConfirm(null)
            }
        }

        dialogView?.findViewById<Button>(R.id.btn_done)?.let {
            it.text = SkinResourcesUtils.getText("Done")
            it.setTextColor(ThemeColors.accentColor)
            // Done is drawn as a text button in the accent colour with a click effect, unlike the
            // filled help button above.
            ViewUtils.applyClickEffect(it)
            it.setOnClickListener {
                listener?.onCancel()
            }
        }

    }
}
