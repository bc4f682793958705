/*
 * Builds the restart-confirmation page hosted by the repair dialog. createView() inflates the
 * layout without a parent, and bindViews() must then be called on that same view to fill the
 * skinned texts, tint the toggle and wire Next. deviceItem must be set before bindViews() so its
 * Name reaches the texts. listener is read only when Next is tapped, so it may be assigned after
 * binding. ToggleCheckListener keeps Next's enabled state equal to the toggle's checked state.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.graphics.drawable.Drawable
import android.widget.CompoundButton
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import config.ThemeColors

/**
 * Confirmation page: the user confirms the router restart on the toggle before Next is enabled.
 * Next fires onConfirm(null).
 */
class UncheckedDeviceDialog(private val activity: FragmentActivity) {

    /**
     * Read on each tap of Next; if it is null, the tap does nothing.
     */
    var listener: DeviceRepairCallback? = null
    var deviceItem: DeviceItem? = null

    fun createView(): View {
        // Inflating with a null parent means the layout params on the root tag are not applied;
        // the caller attaches the view itself.
        return LayoutInflater.from(activity?.applicationContext).inflate(R.layout.layout_unchecked_device_view, null)
    }

    fun bindViews(dialogView: View?) {
        val nextButton = dialogView?.findViewById<Button>(R.id.btn_next)
        dialogView?.findViewById<TextView?>(R.id.tv_info1)?.let {
            // Name is passed as a format argument. If the skinned text has no format specifier,
            // the name is simply ignored.
            it.text = String.format(SkinResourcesUtils.getText("Please restart your router and wait for it to be on."), deviceItem?.Name)
            it.setTextColor(ThemeColors.textColor)
        }

        dialogView?.findViewById<TextView>(R.id.tv_info2)?.let {
            it.text = String.format(SkinResourcesUtils.getText("Then wait until your hear the connected tone that the device is connected to your network."), deviceItem?.Name)
            it.setTextColor(ThemeColors.textColor)
        }

        val toggleButton: ToggleButton? = dialogView?.findViewById(R.id.tb_checked)

        toggleButton?.apply {
            val icon = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0, "select_icon_operate_device_checked")
            val mutatedIcon = SkinResourcesUtils.wrapDrawable(icon)
            val tintColors = SkinResourcesUtils.createColorList(ThemeColors.accentColor, ThemeColors.iconColor)
            val tintDrawable: Drawable? = SkinResourcesUtils.tintDrawable(mutatedIcon, tintColors)
            // Keeps the layout's own background when tinting returns null.
            if (tintDrawable != null) {
                background = tintDrawable
            }
            // Only later changes reach this listener, so Next's starting state is set separately
            // below from isChecked.
            setOnCheckedChangeListener(ToggleCheckListener(nextButton))
        }

        dialogView?.findViewById<TextView>(R.id.tv_info3)?.let {
            it.text = SkinResourcesUtils.getText("Confirm above operations")
            it.setTextColor(ThemeColors.textColor)
        }

        nextButton?.let {
            // A missing toggle counts as unchecked, so Next starts disabled.
            it.isEnabled = toggleButton?.isChecked ?: false
            it.text = SkinResourcesUtils.getText("Next")
            it.background = SkinResourcesUtils.createStateDrawable(
                    "btn_background", ThemeColors.accentColor,
                    "btn_background", ThemeColors.accentBorderColor)
            it.setTextColor(ThemeColors.buttonTextColor)
            it.setOnClickListener {
                listener?.onConfirm(null)
            }
        }
    }

    // Enables the next button only while the confirmation toggle is checked.
    class ToggleCheckListener(private val nextButton: Button?) : CompoundButton.OnCheckedChangeListener {
        /**
         * Checking enables Next and unchecking disables it again, on every change.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            nextButton?.let {
                it.isEnabled = isChecked
            }
        }
    }
}
