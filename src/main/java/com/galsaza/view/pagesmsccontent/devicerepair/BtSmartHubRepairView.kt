/*
 * Shows advice for one router model when a device cannot be found. createView inflates the layout,
 * and bindView must then be given that view to fill it. bindView sets an instruction text, a
 * link-styled line that opens ContainerActivity on a help page, and a themed button that reports
 * completion through listener.onConfirm(null). Every label passes its English text to
 * SkinResourcesUtils.getString and shows what that returns, and colours come from ThemeColors.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.model.DeviceItem
import com.galsaza.utils.ViewUtils
import com.galsaza.view.pagesmsccontent.ContainerActivity
import config.ThemeColors

/**
 * BT Smart Hub 路由器提示界面
 */
class BtSmartHubRepairView(activity: FragmentActivity) {

    /**
     * Read only when the button is clicked, so it can be set before or after bindView. A null
     * listener makes the button do nothing.
     */
    var listener: DeviceRepairCallback? = null
    private var activity: FragmentActivity? = activity

    fun createView(): View {
        // With a null root, the layout's own root layout attributes are not applied, and the
        // caller places the returned view.
        return LayoutInflater.from(activity?.applicationContext).inflate(R.layout.layout_bt_smart_hub_view, null)
    }

    /**
     * A null container or a missing child id is skipped silently, so a layout lacking one of these
     * views still binds the rest.
     */
    fun bindView(container: View?) {
        container?.apply {
            val tvInfo1 = findViewById<TextView>(R.id.tv_info1)
            tvInfo1?.apply {
                text = SkinResourcesUtils.getString("Let's try the follows to find your device:\n\nWe find your router is BT Smart Hub, please try to split  " +
                        "your router's dual band to separate 2.4G and 5G band first, then connect your device and smartphone to 5G band and check if the app can find your device.")
                setTextColor(ThemeColors.contentTextColor)
            }

            val tvInfo2 = findViewById<TextView>(R.id.tv_info_2)
            tvInfo2?.apply {
                text = SkinResourcesUtils.getString("Fix Discovery and Connection Issues on BT Smart Hub")
                setTextColor(ThemeColors.linkTextColor)
                ViewUtils.setUnderline(this)
                // The Intent is built at click time and passes a fragment tag, the help page
                // address and a localised header title as extras for ContainerActivity.
                setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, ContainerActivity::class.java)
                        intent.putExtra("FRAGMENT_TAG", "app pre FAQ")
                        intent.putExtra("faq_url", "https://helpdesk.example/support/solutions/articles/72000537911-bt-smart-hub-discovery-and-connection-issues")
                        intent.putExtra("header_title", SkinResourcesUtils.getString("adddevice_Help"))
                        activity?.startActivity(intent)
                    }
                })
            }


            val btnNext = findViewById<Button>(R.id.btn_next)
            btnNext?.apply {
                // This is a state drawable, so the button shows buttonNormalColor normally and
                // buttonPressedColor while pressed.
                var selectedBg = SkinResourcesUtils.createStateDrawable("btn_background", ThemeColors.buttonNormalColor, "btn_background", ThemeColors.buttonPressedColor)
                text = SkinResourcesUtils.getString("setting_Done")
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

    fun updateDevice(device: DeviceItem?) {
    }
}
