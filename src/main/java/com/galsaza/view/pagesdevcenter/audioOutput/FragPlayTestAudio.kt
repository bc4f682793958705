/*
 * Handles one step of an SPDIF output resolution test, offering cancel and next buttons. Whenever
 * the user leaves by back, cancel or next, it stops the current device's player. The sample rate
 * and bit depth given through setTestFormat are kept and handed to FragSPDIFSuc when next is
 * tapped. onCreateView inflates the layout once and then binds views, sets listeners and applies
 * the theme, in that order, because the later steps use the bound fields.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.app.WAApplication
import com.galsaza.service.PlayerManager
import com.galsaza.utils.skin.SkinApplier
import com.galsaza.view.pagesmsccontent.FragmentSwitcher
import config.ThemeColors

/**
 * 音频-BitPerfectPlayTestAudio页面
 */
class FragPlayTestAudio : Fragment() {
    private var rootView: View? = null

    /**
     * headerView
     */
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null

    /**
     * bodyView
     */
    private var cancelButton: TextView? = null
    private var nextButton: TextView? = null

    /**
     * Defaults used when setTestFormat is not called before next is tapped; both are passed on
     * unchanged as strings.
     */
    private var sampleRate = "48"
    private var bitDepth = "16"

    fun setListeners() {
        backButton?.setOnClickListener {
            FragmentSwitcher.goBack(activity)
            stopPlayback()
        }

        cancelButton?.setOnClickListener {
            FragmentSwitcher.goBack(activity)
            stopPlayback()
        }

        nextButton?.setOnClickListener {
            // The chosen format reaches the result page through setResolution before that page is
            // shown.
            val fragSucceed = FragSPDIFSuc()
            fragSucceed.setResolution(sampleRate, bitDepth)
            FragmentSwitcher.showFragment(activity, R.id.activity_container, fragSucceed, true)
            stopPlayback()
        }
    }

    fun applyTheme() {
        styleNextButton()
        SkinApplier.apply(rootView, true)

        // Fully transparent ARGB. This runs after SkinApplier.apply, so the header and title colors set
        // here are the last ones applied.
        headerView?.setBackgroundColor(Color.parseColor("#00000000"))
        titleView?.setTextColor(ThemeColors.textColor)
    }

    fun bindViews() {
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        cancelButton = rootView?.findViewById(R.id.btnCancel)
        nextButton = rootView?.findViewById(R.id.btn_next)

        titleView?.text = SkinResourcesUtils.getString("SPDIF Output Resolution")
    }

    /**
     * Looks up the player by the current device's uuid; with no current device or no player for
     * that uuid, nothing is stopped.
     */
    fun stopPlayback() {
        val device = WAApplication.instance.currentDevice ?: return
        PlayerManager.getInstance().get(device.uuid)?.stop()
    }

    fun setTestFormat(hz: String, bit: String) {
        sampleRate = hz
        bitDepth = bit
    }

    /**
     * Also sets the cancel text color. The next button gets btn_background tinted with the normal
     * and pressed colors when createColorList returns a list, and the untinted wrapped drawable
     * otherwise. Its bounds come from the original drawable's minimum size.
     */
    fun styleNextButton() {
        cancelButton?.setTextColor(ThemeColors.buttonNormalColor)
        val drawable = WAApplication.instance.resources.getDrawable(R.drawable.btn_background)
        var newDrawable: Drawable? = SkinResourcesUtils.wrapDrawable(drawable)
        val colors = SkinResourcesUtils.createColorList(ThemeColors.buttonNormalColor, ThemeColors.buttonPressedColor)
        if (colors != null) {
            newDrawable = SkinResourcesUtils.tintDrawable(newDrawable, colors)
        }
        val button = nextButton
        // If wrapping produced no drawable or the button is not bound, the next button keeps its
        // layout styling and text color.
        if (newDrawable == null || button == null) return
        newDrawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        button.background = newDrawable
        button.setTextColor(ThemeColors.buttonTextColor)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_bit_perfect_play_test_audio, null)
        }
        bindViews()
        setListeners()
        applyTheme()
        return rootView
    }
}
