/*
 * Lets the user pick an SPDIF output sample rate and bit depth for the current device, shows the
 * chosen pair as text, and plays a test track at that resolution. On every resume it asks the
 * device for its current setting and checks the matching radio buttons and switch. Those changes
 * fire the same listeners as a user tap, so the summary text and the fixed-output flag follow
 * along. Playing the test pushes the selected resolution to the device, queues one test track
 * built from the same selection, and opens FragPlayTestAudio with the chosen values. onCreateView
 * binds views before attaching listeners and theme, because both work on the bound fields.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.action.DeviceActionHelper
import com.galsaza.app.WAApplication
import com.galsaza.model.AlbumInfo
import com.galsaza.service.PlaybackService
import com.galsaza.utils.http.ActionCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.utils.skin.SkinApplier
import com.galsaza.view.custom_view.TitleTextView
import com.galsaza.view.pagesmsccontent.FragmentSwitcher

import config.ThemeColors

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase

class FragSPDIF : Fragment() {
    private var rootView: View? = null

    private var rbg1: RadioGroup? = null
    private var rbg3: RadioGroup? = null
    private var rbhSpdif48: RadioButton? = null
    private var rbhSpdif88: RadioButton? = null
    private var rbhSpdif96: RadioButton? = null
    private var rbhSpdif176: RadioButton? = null
    private var rbhSpdif192: RadioButton? = null
    private var rbbDepth16: RadioButton? = null
    private var rbbDepth24: RadioButton? = null
    private var vtxt_connect: TextView? = null

    private var tv_lab1: TextView? = null
    private var tv_lab2: TextView? = null
    private var tvlab2: TextView? = null
    private var tvlab3: TextView? = null
    private var tvlab4: TextView? = null

    private var vheader: View? = null
    private var vback: Button? = null
    private var vtitle: TitleTextView? = null
    private var onOff: Switch? = null

    /**
     * Filled with bit depth first, then sample rate in kHz, e.g. "24" and "96" give "...24 bits,96
     * kHz.".
     */
    private var resolutionFormat = "Selected output resolution: %s bits,%s kHz."
    /**
     * Test track address whose two placeholders take bit depth then sample rate, the same order as
     * resolutionFormat.
     */
    private val url = "https://audio.example/music/July-MySoul_%sbits_%skHz.flac"
    /**
     * Third field of the resolution string sent to the device: "1" when the onOff switch is on,
     * "0" otherwise; kept in step by the switch listener, including when applyOutputSettings sets
     * the switch.
     */
    private var fixSwitchStatus: String = "0"
    private var finishOnBack: Boolean = false

    /**
     * Both radio groups refresh the summary text on any change, including changes made by
     * applyOutputSettings, so the text follows device state after a query as well as user taps.
     */
    open fun setListeners() {

        rbg1?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            changeOPText()
        })

        rbg3?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->

            changeOPText()
        })


        vtxt_connect?.setOnClickListener({
            playTestSound()
        })

        vback?.setOnClickListener({
            // The flag is read at click time, so a setFinishOnBack call made any time before the
            // tap takes effect.
            if (finishOnBack) {
                activity?.finish()
            } else {
                FragmentSwitcher.goBack(activity)
            }

        })

        onOff?.setOnCheckedChangeListener{ buttonView, isChecked ->
            fixSwitchStatus = if (isChecked) "1" else "0"
        }
    }

    fun setFinishOnBack(finish: Boolean) {
        this.finishOnBack = finish
    }

    /**
     * Reads the device's current SPDIF setting and applies it to the controls; it runs on every
     * onResume, so returning from the test page re-syncs the controls with the device.
     */
    fun queryOutputSettings() {
        val device = WAApplication.instance.currentDevice
        DeviceActionHelper.getSpdifResolution(device, object : ActionCallback() {
            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
                if (response != null && response is ActionResponse) {

                    val config = response.body
                    try {
                        // response format: "<sample rate>:<bit depth>:<fixed>"
                        var start = config.indexOf(":")
                        val hz = config.substring(0, start)

                        start = config.indexOf(":") + 1
                        val end = config.lastIndexOf(":")

                        val bit = config.substring(start,end)

                        val fixed = config.substring(config.lastIndexOf(":")+1)

                        applyOutputSettings(hz, bit, fixed)

                    } catch (e: Exception) {
                        // a malformed response leaves the current selection unchanged
                    }
                } else {
                    // A null or non-ActionResponse result is sent down the failure path, which
                    // here only calls the base handler.
                    onFailure(Exception("err"))
                }
            }

            override fun onFailure(err: Exception?) {
                super.onFailure(err)
            }
        })
    }

    open fun setupView() {
        SkinApplier.apply(rootView, true)
        applyTheme()
    }

    open fun bindViews() {
        vheader = rootView?.findViewById(R.id.vheader)
        vback = vheader?.findViewById(R.id.vback)
        vtitle = vheader?.findViewById(R.id.vtitle)
        rbg1 = rootView?.findViewById(R.id.vrbg1)
        rbg3 = rootView?.findViewById(R.id.vrbg3)
        rbhSpdif48 = rootView?.findViewById(R.id.rbh_48)
        rbhSpdif88 = rootView?.findViewById(R.id.rbh_88)
        rbhSpdif96 = rootView?.findViewById(R.id.rbh_96)
        rbhSpdif176 = rootView?.findViewById(R.id.rbh_176)
        rbhSpdif192 = rootView?.findViewById(R.id.rbh_192)
        rbbDepth16 = rootView?.findViewById(R.id.rbb_16)
        rbbDepth24 = rootView?.findViewById(R.id.rbb_24)
        vtxt_connect = rootView?.findViewById(R.id.vtxt_connect)
        tv_lab1 = rootView?.findViewById(R.id.tv_lab1)
        tv_lab1?.setText(SkinResourcesUtils.getString("Choose the maximal optical output resolution."))
        tv_lab2 = rootView?.findViewById(R.id.tv_lab2)
        tvlab2 = rootView?.findViewById(R.id.tvlab2)
        tvlab3 = rootView?.findViewById(R.id.tvlab3)
        tvlab4 = rootView?.findViewById(R.id.tvlab4)
        onOff = rootView?.findViewById(R.id.onOff)

        vtitle?.setText(SkinResourcesUtils.getString("SPDIF Output Resolution"))
        tv_lab2?.setText("1. Choose the maximal sample rate or bit depth.\n" +
                "2. Click the “Play Test Audio” button to check if your downstream device can support this change.\n" +
                "3. If you can’t hear any sound after this change, it may be due to the inability of your downstream device that can’t support the selected resolution, please change to lower sample rate or bit depth.")
        tvlab2?.setText("Sample rate:")
        tvlab3?.setText("Bit Depth:")
        vtxt_connect?.setText("Play test audio")
    }

    /**
     * Reads the checked buttons, falling back to 48 kHz and 16 bits when none is checked, and
     * pushes that resolution to the device. The test track is then queued and the playback page
     * opened right after issuing the request, not from its callback.
     */
    fun playTestSound() {
        var hz = "48"
        if (rbhSpdif48?.isChecked == true) {
            hz = "48"
        } else if (rbhSpdif88?.isChecked == true) {
            hz = "88.2"
        } else if (rbhSpdif96?.isChecked == true) {
            hz = "96"
        } else if (rbhSpdif176?.isChecked == true) {
            hz = "176.4"
        } else if (rbhSpdif192?.isChecked == true) {
            hz = "192"
        }
        var bd = "16"
        if (rbbDepth16?.isChecked == true) {
            bd = "16"
        } else if (rbbDepth24?.isChecked == true) {
            bd = "24"
        }
        val device = WAApplication.instance.currentDevice
        // The device takes the rate in Hz as an integer: "88.2" times 1000 rounds to 88200, so
        // 88.2 kHz at 24 bits with the switch on sends "88200:24:1".
        val resolution = Math.round(hz.toDouble() * 1000).toString() + ":" + bd + ":" + fixSwitchStatus

        val testAudioUrl = String.format(url, bd, hz)
        DeviceActionHelper.setSpdifResolution(device, resolution, object : ActionCallback() {
            override fun onSuccess(response: Any?) {
                super.onSuccess(response)
            }

            override fun onFailure(err: Exception?) {
                super.onFailure(err)
                // Only the failure is shown to the user; playback and navigation below are started
                // whether or not this request succeeds.
                WAApplication.instance.showToast(activity, true, SkinResourcesUtils.getString("Failed"))
            }
        })

        // Queue metadata for a one-item URL list; index 0 passed to playQueue starts that single
        // track.
        val info = SourceItemBase()
        info.Name = "SPDIF Test Audio"
        info.Source = org.teleal.cling.c.a.a.z.QueueSourceNames.URL_LIST
        info.SearchUrl = ""
        info.isRadio = false

        val list = mutableListOf<AlbumInfo>()
        val album_info = AlbumInfo()
        album_info.title = "My Soul (SPDIF Test Audio)"
        album_info.album = "My Soul"
        album_info.playUri = testAudioUrl
        album_info.sourceType = org.teleal.cling.c.a.a.z.QueueSourceNames.URL_LIST
        list.add(album_info)

        PlaybackService.playQueue(device, info, list, 0)

        val fragPlayTestAudio = FragPlayTestAudio()
        fragPlayTestAudio.setTestFormat(hz, bd)
        FragmentSwitcher.showFragment(activity, R.id.activity_container, fragPlayTestAudio, true)
    }


    /**
     * Colors the header, labels, switch and test button from ThemeColors; the two secondary labels
     * use the text color at 55% alpha.
     */
    fun applyTheme() {
        vheader?.setBackgroundColor(ThemeColors.headerBgColor)
        vtitle?.setTextColor(ThemeColors.textColor)
        tv_lab2?.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.textColor))
        tvlab2?.setTextColor(ThemeColors.textColor)
        tvlab3?.setTextColor(ThemeColors.textColor)
        tvlab4?.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.textColor))

        val trackDrawable: Drawable?
        onOff?.setBackground(null)

        //set thumb
        onOff?.setThumbResource(R.drawable.global_switch_thumb)

        //set track
        trackDrawable = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track")
        val bgColor = ThemeColors.switchOffColor
        val colorList = SkinResourcesUtils.createColorList(bgColor, ThemeColors.accentColor)
        // The track is tinted from a color list built from the off color and the accent color, and
        // it replaces the layout's track only when tinting returns a drawable.
        val newTrack = SkinResourcesUtils.tintDrawable(trackDrawable, colorList)

        if (newTrack != null) onOff?.setTrackDrawable(newTrack)

        val drawable = WAApplication.instance.resources.getDrawable(R.drawable.btn_background)
        var mdrawable = SkinResourcesUtils.wrapDrawable(drawable)
        val csl = SkinResourcesUtils.createColorList(ThemeColors.btnNormalColor, ThemeColors.btnPressedColor)
        if (csl != null)
            // The tint is applied only when the color list exists, and the bounds come from the
            // untinted drawable's minimum size.
            mdrawable = SkinResourcesUtils.tintDrawable(mdrawable, csl)
        if (mdrawable != null && vtxt_connect != null) {
            mdrawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            vtxt_connect?.setBackground(mdrawable)
            vtxt_connect?.setTextColor(ThemeColors.btnTextColor)
        }

    }

    /**
     * Builds the summary for tvlab4 from the checked buttons, e.g. 24 bits with 176.4 checked
     * gives "...24 bits,176.4 kHz.".
     */
    fun changeOPText() {
        var hz = "48k"
        if (rbhSpdif48?.isChecked == true) {
            hz = "48"
        } else if (rbhSpdif88?.isChecked == true) {
            hz = "88.2"
        } else if (rbhSpdif96?.isChecked == true) {
            hz = "96"
        } else if (rbhSpdif176?.isChecked == true) {
            hz = "176.4"
        } else if (rbhSpdif192?.isChecked == true) {
            hz = "192"
        }
        var bd = "16"
        if (rbbDepth16?.isChecked == true) {
            bd = "16"
        } else if (rbbDepth24?.isChecked == true) {
            bd = "24"
        }
        val txt = String.format(resolutionFormat, bd, hz)
        tvlab4?.setText(txt)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept when the view is recreated, but views are re-bound and
        // listeners re-attached each time. Inflating with no parent means the layout root's own
        // layout params are not applied.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_audio_spdif, null)
        }

        bindViews()

        setListeners()

        setupView()

        return rootView
    }

    override fun onResume() {
        super.onResume()
        queryOutputSettings()
    }

    /**
     * Maps the device's Hz and bit-depth strings to buttons, and any other value leaves that group
     * unchanged. Checking a button fires its group listener, which updates the summary. Setting
     * the switch updates fixSwitchStatus through its listener when the switch state actually
     * changes.
     */
    fun applyOutputSettings(hz: String, bit: String, fixed: String) {
        when (hz) {
            "48000" -> rbhSpdif48?.isChecked = true
            "88200" -> rbhSpdif88?.isChecked = true
            "96000" -> rbhSpdif96?.isChecked = true
            "176400" -> rbhSpdif176?.isChecked = true
            "192000" -> rbhSpdif192?.isChecked = true
        }
        when (bit) {
            "24" -> rbbDepth24?.isChecked = true
            "16" -> rbbDepth16?.isChecked = true
        }
        when (fixed) {
            "1" -> onOff?.isChecked = true
            "0" -> onOff?.isChecked = false
        }
    }
}
