/*
 * Shows a success page for a chosen SPDIF resolution with an accent-tinted icon and a themed
 * button; the back button and the next button both finish the host activity. The resolution text
 * is formatted once in bindViews, so setResolution must be called before the view is created for
 * its values to show.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.app.WAApplication
import com.galsaza.utils.skin.SkinApplier

import config.ThemeColors

class FragSPDIFSuc : Fragment() {
    private var rootView: View? = null

    private var vicon: ImageView? = null
    private var btn_next: TextView? = null
    private var tv_lab2: TextView? = null

    private var vheader: View? = null
    private var vback: Button? = null
    private var vtitle: TextView? = null

    /**
     * Defaults shown when setResolution is never called, giving "16 bits,48 kHz".
     */
    private var sampleRate: String = "48"
    private var bitDepth: String = "16"
    private var resolutionFormat = "Selected output resolution: %s bits,%s kHz."

    open fun setListeners() {
        vback?.setOnClickListener {
            activity?.finish()
        }
        btn_next?.setOnClickListener{
            activity?.finish()
        }

    }

    open fun applyTheme() {
        // A fully transparent header, so the page background shows through behind the title.
        vheader?.setBackgroundColor(Color.parseColor("#00000000"))
        vtitle?.setTextColor(ThemeColors.textColor)
        SkinApplier.apply(rootView,true)
        setNextBtnUi()
    }

    open fun bindViews() {
        vheader = rootView?.findViewById(R.id.vheader)
        vback = vheader?.findViewById(R.id.vback)
        vtitle = vheader?.findViewById(R.id.vtitle)

        vicon = rootView?.findViewById(R.id.vicon)
        tv_lab2 = rootView?.findViewById(R.id.tv_lab2)
        btn_next = rootView?.findViewById(R.id.btn_next)

        val txt = String.format(resolutionFormat, bitDepth, sampleRate)
        tv_lab2?.setText(txt)


        vtitle?.setText(SkinResourcesUtils.getString("SPDIF Output Resolution"))

    }

    /**
     * The button takes the normal and pressed tint only when the color list exists, and the
     * success icon is tinted with the accent color.
     */
    fun setNextBtnUi() {
        val drawable = WAApplication.instance.resources.getDrawable(R.drawable.btn_background)
        var mdrawable = SkinResourcesUtils.wrapDrawable(drawable)
        val csl = SkinResourcesUtils.createColorList(ThemeColors.btnNormalColor, ThemeColors.btnPressedColor)
        if (csl != null)
            mdrawable = SkinResourcesUtils.tintDrawable(mdrawable, csl)
        if (mdrawable != null && btn_next != null) {
            mdrawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            btn_next?.setBackground(mdrawable)
            btn_next?.setTextColor(ThemeColors.btnTextColor)
        }
        vicon?.setImageDrawable(SkinResourcesUtils.tintedDrawable("icon_bifperfect_suc",ThemeColors.accentColor))
    }

    /**
     * Only stores the values; the screen does not change if this is called after onCreateView.
     */
    fun setResolution(hz: String, bit: String){
        this.sampleRate = hz
        this.bitDepth = bit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the inflated view when the view is recreated, but binding, listeners and theme
        // run again each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_bit_perfect_suc, null)
        }
        bindViews()

        setListeners()

        applyTheme()

        return rootView
    }
}
