/*
 * Shows a four-row picker for a device's aux output level and keeps it in sync with the device.
 * onCreateView takes the current device from WAApplication and inflates the layout once, reusing
 * it on later calls. It then binds views, asks the device for its level, wires the row taps and
 * applies theme colors. Binding must come first because every later step works through the bound
 * fields. A tap moves the check mark at once and then sends the level. A successful send also
 * pushes the new value to the FragAudioSetting passed in through setAudioSetting, if one was set.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.action.DeviceActionHelper
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.http.ActionCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentSwitcher
import config.ThemeColors

/**
 * 音频-AuxOut页面
 */
class FragAuxOut : Fragment() {
    private var rootView: View? = null

    /**
     * headerView
     */
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TitleTextView? = null
    /**
     * Receives the new level after a successful send; while it is null, a successful send updates
     * only this page.
     */
    private var audioSetting: FragAudioSetting? = null

    /**
     * bodyView
     */
    private var vrms2Text: TextView? = null
    private var vrms1Text: TextView? = null
    private var mv800Text: TextView? = null
    private var mv500Text: TextView? = null
    private var tipsText: TextView? = null
    private var level2Check: ImageView? = null
    private var level1Check: ImageView? = null
    private var level3Check: ImageView? = null
    private var level4Check: ImageView? = null
    private var level2Layout: RelativeLayout? = null
    private var level1Layout: RelativeLayout? = null
    private var level3Layout: RelativeLayout? = null
    private var level4Layout: RelativeLayout? = null

    /**
     * Taken from WAApplication on each onCreateView; when it is null, loading and sending both
     * return without doing anything.
     */
    private var currentDevice: DeviceItem? = null

    /**
     * Reads the device's current level and marks the matching row; the level arrives as the
     * response body string, so a body of "3" shows only level3Check.
     */
    private fun loadDeviceInfo() {
        val device = currentDevice ?: return
        DeviceActionHelper.getAuxOutLevel(device, object : ActionCallback() {
            override fun onSuccess(response: Any?) {
                // Any response that is not an ActionResponse goes to the failure path, which here
                // only defers to the base callback, so the rows keep whatever state they had.
                if (response !is ActionResponse) {
                    onFailure(Exception("err"))
                    return
                }

                val level = response.body
                // The view change is posted to the UI thread; if the fragment is no longer
                // attached, activity is null and the update is dropped.
                activity?.runOnUiThread {
                    showSelectedLevel(level)
                }
            }

            override fun onFailure(e: Exception?) {
                super.onFailure(e)
            }
        })
    }

    /**
     * Colors the header, title and labels from ThemeColors; the tips text uses the same text color
     * at 40% alpha, and each check mark is tinted through its background drawable.
     */
    private fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.headerBackgroundColor)
        titleView?.setTextColor(ThemeColors.textColor)
        vrms2Text?.setTextColor(ThemeColors.textColor)
        vrms1Text?.setTextColor(ThemeColors.textColor)
        mv800Text?.setTextColor(ThemeColors.textColor)
        mv500Text?.setTextColor(ThemeColors.textColor)
        tipsText?.setTextColor(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))
        level2Check?.background?.setTint(ThemeColors.tintColor)
        level1Check?.background?.setTint(ThemeColors.tintColor)
        level3Check?.background?.setTint(ThemeColors.tintColor)
        level4Check?.background?.setTint(ThemeColors.tintColor)
    }

    /**
     * Sends a level chosen by a tap, after the row's check mark has already moved; on failure only
     * a Failed toast is shown, and the check stays where the tap put it.
     */
    private fun sendLevel(level: Int) {
        val device = currentDevice ?: return
        DeviceActionHelper.setAuxOutLevel(device, level,
            object : ActionCallback() {
                override fun onFailure(e: Exception) {
                    super.onFailure(e)
                    WAApplication.instance.showToast(activity, true, SkinResourcesUtils.getString("Failed"))
                }

                override fun onSuccess(response: Any) {
                    super.onSuccess(response)
                    // A non-ActionResponse is handled like an error: the Failed toast is shown and
                    // audioSetting is not updated.
                    if (response !is ActionResponse) {
                        onFailure(Exception("err"))
                        return
                    }

                    WAApplication.instance.showToast(activity, true, SkinResourcesUtils.getString("Success"))

                    activity?.runOnUiThread {
                        // Passes the number as text, so level 4 becomes "4", the same form that
                        // showSelectedLevel reads.
                        audioSetting?.updateAuxOutLevel(level.toString())
                    }
                }
            })
    }

    /**
     * Shows exactly one check mark for "1" to "4"; any other string, including an unexpected
     * device response, leaves all four checks as they were.
     */
    private fun showSelectedLevel(level: String) {
        when (level) {
            "1" -> {
                level2Check?.visibility = View.GONE
                level3Check?.visibility = View.GONE
                level4Check?.visibility = View.GONE
                level1Check?.visibility = View.VISIBLE
            }

            "2" -> {
                level2Check?.visibility = View.VISIBLE
                level1Check?.visibility = View.GONE
                level3Check?.visibility = View.GONE
                level4Check?.visibility = View.GONE
            }

            "3" -> {
                level3Check?.visibility = View.VISIBLE
                level1Check?.visibility = View.GONE
                level2Check?.visibility = View.GONE
                level4Check?.visibility = View.GONE
            }

            "4" -> {
                level4Check?.visibility = View.VISIBLE
                level1Check?.visibility = View.GONE
                level2Check?.visibility = View.GONE
                level3Check?.visibility = View.GONE
            }
        }
    }

    /**
     * Each row tap updates the check locally first and then sends the level, so the screen
     * reflects the choice before the device answers.
     */
    fun setListeners() {
        backButton?.setOnClickListener {
            FragmentSwitcher.goBack(activity)
        }

        level2Layout?.setOnClickListener {
            showSelectedLevel("2")
            sendLevel(2)
        }

        level1Layout?.setOnClickListener {
            showSelectedLevel("1")
            sendLevel(1)
        }

        level3Layout?.setOnClickListener {
            showSelectedLevel("3")
            sendLevel(3)
        }

        level4Layout?.setOnClickListener {
            showSelectedLevel("4")
            sendLevel(4)
        }
    }

    fun bindViews() {
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        vrms2Text = rootView?.findViewById(R.id.vtxt1)
        vrms1Text = rootView?.findViewById(R.id.vtxt2)
        mv800Text = rootView?.findViewById(R.id.vtxt3)
        mv500Text = rootView?.findViewById(R.id.vtxt4)
        tipsText = rootView?.findViewById(R.id.tv_tips)
        // The level2 fields take the first row's ids and the level1 fields take the second row's,
        // so by level number the rows run 2, 1, 3, 4. Tapping vlayout1 therefore shows vcheck1 and
        // sends 2, matching the 2 Vrms label placed in vtxt1.
        level2Check = rootView?.findViewById(R.id.vcheck1)
        level1Check = rootView?.findViewById(R.id.vcheck2)
        level3Check = rootView?.findViewById(R.id.vcheck3)
        level4Check = rootView?.findViewById(R.id.vcheck4)
        level2Layout = rootView?.findViewById(R.id.vlayout1)
        level1Layout = rootView?.findViewById(R.id.vlayout2)
        level3Layout = rootView?.findViewById(R.id.vlayout3)
        level4Layout = rootView?.findViewById(R.id.vlayout4)

        titleView?.text = SkinResourcesUtils.getString("Aux Out Level")
        vrms2Text?.text = SkinResourcesUtils.getString("2 Vrms")
        vrms1Text?.text = SkinResourcesUtils.getString("1 Vrms")
        mv800Text?.text = SkinResourcesUtils.getString("newadddevice_800mVrms")
        mv500Text?.text = SkinResourcesUtils.getString("newadddevice_500mVrms")
        tipsText?.text = SkinResourcesUtils.getString("Generally, 1 Vrms is used for headphone out and 2 Vrms is used for speaker out.\n\nIf you hear some noise and distortion from your audio system, please select lower level to solve it.")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        currentDevice = WAApplication.instance.currentDevice

        // The inflated view is kept in rootView, so a recreated view reuses the same hierarchy and
        // bindViews rebinds the same widgets.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_auxout, null)
        }
        // Order matters: loadDeviceInfo, setListeners and applyTheme all act through fields that
        // bindViews fills, and the safe calls skip any field left null.
        bindViews()
        loadDeviceInfo()
        setListeners()
        applyTheme()
        return rootView
    }

    fun setAudioSetting(setting: FragAudioSetting) {
        audioSetting = setting
    }
}
