/*
 * Shows two choices, each with its own check mark, and marks the one the speaker reports when the
 * page opens. A tap sends the choice to the current speaker. Only after a result does it move the
 * mark and pass the choice to the FragAudioSetting given beforehand, so that page can show it too.
 * Without a setAudioSetting call, a tap still sets the speaker.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.action.DeviceActionHelper
import com.galsaza.app.WAApplication
import com.galsaza.utils.http.ActionCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.view.pagesmsccontent.FragmentSwitcher
import config.ThemeColors

/** The speaker's audio output, SPDIF or Aux Out; a tap sets it and the audio settings page shows it. */
class FragAudioOutput : Fragment() {
    /**
     * Optional; when no settings page was given it stays null, and updates to it are skipped.
     */
    private var audioSetting: FragAudioSetting? = null
    private var spdifCheck: View? = null
    private var auxCheck: View? = null

    fun setAudioSetting(setting: FragAudioSetting) {
        audioSetting = setting
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.frag_audio_output, container, false)
        rootView.findViewById<View>(R.id.vheader).setBackgroundColor(ThemeColors.headerBackgroundColor)
        rootView.findViewById<TextView>(R.id.vtitle).text = SkinResourcesUtils.getString("Audio output")
        rootView.findViewById<View>(R.id.vback).setOnClickListener { FragmentSwitcher.goBack(activity) }
        spdifCheck = rootView.findViewById(R.id.vcheck1)
        auxCheck = rootView.findViewById(R.id.vcheck2)
        rootView.findViewById<View>(R.id.vlayout1).setOnClickListener { chooseOutput("SPDIF") }
        rootView.findViewById<View>(R.id.vlayout2).setOnClickListener { chooseOutput("AUX") }
        DeviceActionHelper.getAudioOutput(WAApplication.instance.currentDevice, object : ActionCallback() {
            override fun onResult(response: Any?) {
                // A reply of another type leaves both marks as the layout has them.
                if (response is ActionResponse) showOutput(response.body)
            }
        })
        return rootView
    }

    private fun showOutput(output: String?) {
        // The speaker may answer by name or by number: "SPDIF" or "1" marks the first row, "AUX"
        // or "2" marks the second, and anything else, null included, hides both.
        spdifCheck?.visibility = if (output == "SPDIF" || output == "1") View.VISIBLE else View.INVISIBLE
        auxCheck?.visibility = if (output == "AUX" || output == "2") View.VISIBLE else View.INVISIBLE
    }

    private fun chooseOutput(output: String) {
        DeviceActionHelper.setAudioOutput(WAApplication.instance.currentDevice, output, object : ActionCallback() {
            override fun onResult(response: Any?) {
                showOutput(output)
                audioSetting?.updateAudioOutput(output)
            }

            override fun onError(e: Exception?) {
                // The marks keep the previous choice.
                WAApplication.instance.showToast(activity, true, SkinResourcesUtils.getString("Failed"))
            }
        })
    }
}
