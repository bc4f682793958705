/*
 * Shows the current device's audio settings: fixed volume output, aux out level, volume limit,
 * SPDIF streaming quality and audio output. onCreateView takes the app's current device, inflates
 * the layout once and keeps it, then finds views, binds listeners and applies theme colors in that
 * order. Each onResume refreshes the max volume label and asks the device for aux out level and
 * audio output, writing the replies into the value labels. The fragment stays on the EventBus from
 * onCreate to onDestroy and re-syncs the switch on playback events. Changes are sent to the device
 * only through sendFixedVolume, and the cached devStatus.volum_control is the reference value for
 * the switch.
 */
package com.galsaza.view.pagesdevcenter.audioOutput

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.action.AppFirstTimeSessions
import com.galsaza.action.DeviceActionHelper
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.plm.PlmCapability
import com.galsaza.model.plm.PlmSourceUtils
import com.galsaza.service.PlaybackController
import com.galsaza.utils.http.ActionCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.view.pagesdevcenter.VolumeLimitActivity
import com.galsaza.view.pagesmsccontent.FragmentSwitcher
import config.AppConfig
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Rows other than fixed volume open another screen: an activity for volume limit, and child
 * fragments shown in R.id.activity_container for aux out, SPDIF and audio output.
 */
class FragAudioSetting : Fragment() {
    private var rootView: View? = null
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null

    /**
     * Made visible only when AppConfig.fixedVolumeEnabled is set and the device's volum_control is
     * not -1; otherwise it keeps the layout's own visibility.
     */
    private var fixedVolumeContainer: LinearLayout? = null
    private var fixedVolumeLabel: TextView? = null
    private var fixedVolumeSwitch: Switch? = null
    private var fixedVolumeDesc: TextView? = null

    private var auxOutLayout: RelativeLayout? = null
    private var auxOutLabel: TextView? = null
    private var auxOutValue: TextView? = null
    private var auxOutDesc: TextView? = null
    private var volumeLimitLayout: RelativeLayout? = null
    /**
     * Shown only when the HiFi SRC version and capability checks in initViews both pass.
     */
    private var spdifLayout: RelativeLayout?=null
    private var volumeLimitLabel: TextView? = null
    private var maxVolumeValue: TextView? = null
    private var auxOutMoreIcon: ImageView? = null
    private var volumeLimitMoreIcon: ImageView? = null
    private var spdifLabel:TextView?=null
    private var spdifMoreIcon:ImageView?=null


    private var audioOutputLayout: RelativeLayout? = null
    private var audioOutputText: TextView? = null
    private var audioOutputMoreIcon: ImageView? = null
    private var audioOutputValue: TextView? = null
    /**
     * Marks the SPDIF row until it has been opened once; the saved bit-perfect flag keeps it
     * hidden on later visits.
     */
    private var tipsIcon: ImageView? = null



    /**
     * Set from WAApplication.instance.currentDevice in onCreateView; initViews dereferences it
     * with !!, so a null device throws there.
     */
    private var deviceItem: DeviceItem? = null

    /**
     * Posted after the SPDIF row is tapped, so EventBus subscribers can refresh.
     */
    private fun postRefreshEvent() {
        EventBus.getDefault().post(RefreshEvent())
    }

    /**
     * Registration here is paired with unregister in onDestroy, so events can arrive while the
     * view is gone; the retained rootView keeps the switch field valid then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * MAIN thread mode keeps the switch update on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: PlaybackController.PlaybackEvent) {
        // Setting isChecked fires the checked-change listener bound in bindListeners when the
        // state differs; it sends nothing for a switch that shows the device's value.
        fixedVolumeSwitch?.isChecked = deviceItem?.devStatus?.volum_control == 1
    }

    /**
     * Marker event with no fields.
     */
    class RefreshEvent

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        // onResume also runs when VolumeLimitActivity finishes, so this label and both device
        // queries refresh each time the activity comes back into view.
        maxVolumeValue?.text = "${deviceItem?.devStatus?.max_volume}%"
        queryAuxOutLevel()
        queryAudioOutput()
    }

    /**
     * The device is re-read on every view creation, but the layout is inflated only once; later
     * calls re-find the same views and replace their listeners. initViews must run first because
     * bindListeners and applySkinColors read the fields it fills.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        deviceItem = WAApplication.instance.currentDevice
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_audio_setting, null)
        }
        initViews()
        bindListeners()
        applySkinColors()
        return rootView
    }

    /**
     * Labels get the full theme text color; descriptions, value texts and the more icons get that
     * color at 40% alpha.
     */
    private fun applySkinColors() {
        headerView?.setBackgroundColor(ThemeColors.headerBackground)
        titleView?.setTextColor(ThemeColors.textColor)

        auxOutLabel?.setTextColor(ThemeColors.textColor)
        volumeLimitLabel?.setTextColor(ThemeColors.textColor)
        audioOutputText?.setTextColor(ThemeColors.textColor)
        spdifLabel?.setTextColor(ThemeColors.textColor)


        fixedVolumeLabel?.setTextColor(ThemeColors.textColor)
        fixedVolumeDesc?.setTextColor(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))
        auxOutDesc?.setTextColor(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))

        auxOutValue?.setTextColor(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))
        maxVolumeValue?.setTextColor(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))
        audioOutputValue?.setTextColor(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))

        auxOutMoreIcon?.background?.setTint(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))
        volumeLimitMoreIcon?.background?.setTint(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))
        spdifMoreIcon?.background?.setTint(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))
        audioOutputMoreIcon?.background?.setTint(SkinResourcesUtils.applyAlpha(0.4f, ThemeColors.textColor))



        // The default background is cleared and a themed thumb and track are set; the track is
        // built from trackColor and accentColor, and if tintDrawable returns null the switch keeps
        // its existing track.
        fixedVolumeSwitch?.background = null
        val accentColor = ThemeColors.accentColor
        fixedVolumeSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        val switchTrack = SkinResourcesUtils.tintDrawable(SkinResourcesUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track"), SkinResourcesUtils.createColorList(ThemeColors.trackColor, accentColor))
        switchTrack?.let { fixedVolumeSwitch?.trackDrawable = it }
    }

    /**
     * Every listener is anonymous and rebinding replaces the previous one on the same view, so
     * repeated calls do not stack handlers.
     */
    fun bindListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                activity?.finish()
            }
        })
        volumeLimitLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent = Intent(activity, VolumeLimitActivity::class.java)
                startActivity(intent)
            }
        })
        auxOutLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The child fragment gets this fragment through setAudioSetting before it is
                // shown.
                val auxOut = FragAuxOut()
                auxOut.setAudioSetting(this@FragAudioSetting)
                FragmentSwitcher.showFragment(activity, R.id.activity_container, auxOut, true)
            }
        })
        spdifLayout?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                val spdif= FragSPDIF()
                FragmentSwitcher.showFragment(activity,R.id.activity_container,spdif,true)
                // Saving the flag and hiding the tip here means a later initViews keeps the tip
                // hidden too.
                AppFirstTimeSessions.saveBitPerfect(true)
                tipsIcon?.visibility=View.GONE
                postRefreshEvent()
            }
        })
        audioOutputLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val audioOutput = FragAudioOutput()
                audioOutput.setAudioSetting(this@FragAudioSetting)
                FragmentSwitcher.showFragment(activity, R.id.activity_container, audioOutput, true)
            }
        })
        fixedVolumeSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The listener also fires when code sets isChecked. When the new state equals the
                // cached value nothing is sent, so the reset in sendFixedVolume's onError does not
                // send again. Example: cached volum_control 0, the user turns the switch on, true
                // differs from false, and sendFixedVolume(1) runs.
                if (isChecked == (deviceItem?.devStatus?.volum_control == 1)) return
                if (isChecked) sendFixedVolume(1) else sendFixedVolume(0)
            }
        })
    }

    /**
     * Finds every view, sets localized texts and icons, and decides which optional rows are
     * visible from the cached device status.
     */
    fun initViews() {
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)

        fixedVolumeContainer = rootView?.findViewById(R.id.vlayout)
        auxOutLayout = rootView?.findViewById(R.id.vlayout1)
        volumeLimitLayout = rootView?.findViewById(R.id.vlayout2)
        fixedVolumeLabel = rootView?.findViewById(R.id.tv_lab1)
        fixedVolumeSwitch = rootView?.findViewById(R.id.onOff)
        fixedVolumeDesc = rootView?.findViewById(R.id.tv_desc1)
        auxOutLabel = rootView?.findViewById(R.id.vtxt1)
        auxOutValue = rootView?.findViewById(R.id.tv_more1)
        auxOutDesc = rootView?.findViewById(R.id.tv_desc2)
        volumeLimitLabel = rootView?.findViewById(R.id.vtxt2)
        spdifLabel = rootView?.findViewById(R.id.vtxt3)
        maxVolumeValue = rootView?.findViewById(R.id.tv_more2)
        auxOutMoreIcon = rootView?.findViewById(R.id.vmore1)
        volumeLimitMoreIcon = rootView?.findViewById(R.id.vmore2)
        spdifMoreIcon = rootView?.findViewById(R.id.vmore3)
        spdifLayout=rootView?.findViewById(R.id.vlayout3)
        audioOutputLayout = rootView?.findViewById(R.id.vlayout4)
        audioOutputText = rootView?.findViewById(R.id.vtxt4)
        audioOutputMoreIcon = rootView?.findViewById(R.id.vmore4)
        tipsIcon = rootView?.findViewById(R.id.vtips)
        audioOutputValue = rootView?.findViewById(R.id.tv_more4)


        titleView?.text = SkinResourcesUtils.getString("Audio Settings")
        fixedVolumeLabel?.text = SkinResourcesUtils.getString("Fixed volume output")
        fixedVolumeDesc?.text = SkinResourcesUtils.getString("If turn on it, the volume of WiiM Mini will be fixed at 100," +
                " you can only use the audio system to control audio output volume, such as speaker, amplifier, TV and etc," +
                " you can’t change it from this app and WiiM Mini.\n\nIf you hear some noise and distortion from your audio system after " +
                "turn on it, please choose aux out level to ")
        auxOutLabel?.text = SkinResourcesUtils.getString("Aux out level")
        auxOutDesc?.text = SkinResourcesUtils.getString("devicesetting_It_only_works_for_Aux_out")
        // The aux out description is always hidden, even though its text is set just above.
        auxOutDesc?.visibility = View.GONE
        volumeLimitLabel?.text = SkinResourcesUtils.getString("Volume limit")
        spdifLabel?.text=SkinResourcesUtils.getString("devicesetting_SPDIF_streaming_quality")
        audioOutputText?.text= SkinResourcesUtils.getString("Audio output")


        auxOutMoreIcon?.background = SkinResourcesUtils.getDrawable("devicelist_settings_more_default")
        volumeLimitMoreIcon?.background = SkinResourcesUtils.getDrawable("devicelist_settings_more_default")
        spdifMoreIcon?.background=SkinResourcesUtils.getDrawable("devicelist_settings_more_default")
        audioOutputMoreIcon?.background= SkinResourcesUtils.getDrawable("devicelist_settings_more_default")


        // The fixed volume switch is hidden when the device reports volum_control as -1
        if (AppConfig.fixedVolumeEnabled) {
            if (deviceItem?.devStatus?.volum_control != -1) {
                fixedVolumeContainer?.visibility = View.VISIBLE
                fixedVolumeSwitch?.isChecked = deviceItem?.devStatus?.volum_control == 1
            }
        }

        // Capability, plm_support and streams are combined into a PlmCapability used for the SPDIF
        // support check below.
        val streams = deviceItem!!.devStatus.streams
        val plm_support = deviceItem!!.devStatus.plm_support
        val capability = deviceItem!!.devStatus.capability
        val plmCapability = PlmCapability(capability, plm_support, streams)
        // The SPDIF entry needs HiFi SRC version 1.0 and capability 21
        if(!TextUtils.isEmpty(deviceItem!!.devStatus.HiFiSRC_version) && deviceItem?.devStatus?.HiFiSRC_version!!.startsWith("1.0")){
            if (PlmSourceUtils.isSupported(plmCapability, 21)){
                spdifLayout?.visibility=View.VISIBLE
                // The tip shows only while the bit-perfect flag is still false, which means the
                // SPDIF row has not been opened.
                if (!AppFirstTimeSessions.getBitPerfect()){
                    tipsIcon?.visibility=View.VISIBLE
                }else{
                    tipsIcon?.visibility=View.GONE
                }
            }
        }
    }

    /**
     * Sends 1 to turn fixed volume on and 0 to turn it off; the switch already shows the new state
     * before the device answers.
     */
    private fun sendFixedVolume(volume: Int) {
        DeviceActionHelper.setVolumeControl(deviceItem, volume, object : ActionCallback() {

            override fun onError(e: Exception) {
                super.onError(e)
                Log.i("AUDIO_FIXED", "e=$e")
                // Resetting the switch to the cached value fires the checked-change listener, and
                // its equality guard stops a second send.
                fixedVolumeSwitch?.isChecked = deviceItem?.devStatus?.volum_control == 1
            }

            override fun onResult(response: Any) {
                super.onResult(response)
                if (response is ActionResponse) {
                    // The cached devStatus is only updated once the device accepts the change. On
                    // error the switch goes back to the cached value.
                    deviceItem!!.devStatus.volum_control = volume
                    Log.i("AUDIO_FIXED", "suc")
                    return
                }
                // A reply that is not an ActionResponse is handled as an error, so the switch is
                // reset.
                onError(Exception("err"))
            }

        })
    }


    /**
     * Maps the device's aux out code to a label. "1" and "2" become "1 Vrms" and "2 Vrms", while
     * "3" and "4" use localized strings. Any other code leaves the previous text unchanged.
     */
    fun updateAuxOutLevel(auxoutType: String) {
        when(auxoutType){
            "1"->{
                auxOutValue?.text = "1"+" Vrms"
            }
            "2"->{
                auxOutValue?.text = "2"+" Vrms"
            }
            "3"->{
                auxOutValue?.text = SkinResourcesUtils.getString("newadddevice_800mVrms")
            }
            "4"->{
                auxOutValue?.text = SkinResourcesUtils.getString("newadddevice_500mVrms")
            }
        }



    }

    /**
     * Uses the cached deviceItem. The reply body is handed to updateAuxOutLevel on the UI thread
     * through runOnUiThread, and it is dropped when the fragment has no activity. A reply that is
     * not an ActionResponse goes to onError, which only calls super.
     */
    fun queryAuxOutLevel() {
        DeviceActionHelper.getAuxOutLevel(deviceItem, object : ActionCallback() {
            override fun onResult(response: Any?) {
                if (response is ActionResponse) {
                    val auxoutType = response.body
                    activity?.runOnUiThread((object : Runnable {
                        override fun run() {
                            updateAuxOutLevel(auxoutType)
                        }
                    }))
                    return
                }
                onError(Exception("err"))
            }

            override fun onError(e: Exception?) {
                super.onError(e)
            }
        })
    }

    /**
     * Reads the device from WAApplication directly rather than from deviceItem, and calls
     * updateAudioOutput inside onResult without runOnUiThread, unlike queryAuxOutLevel.
     */
    fun queryAudioOutput(){
        val currentDevice: DeviceItem = WAApplication.instance.currentDevice
        DeviceActionHelper.getAudioOutput(currentDevice,object :ActionCallback(){
            override fun onResult(response: Any?) {
                super.onResult(response)
                if (response is ActionResponse){
                    val audioOutput=response.body
                    Log.i("SSFGH","$audioOutput ")
                    updateAudioOutput(audioOutput)
                    return
                }
                onError(Exception("err"))
            }

            override fun onError(e: Exception?) {
                super.onError(e)
            }
        })
    }

    /**
     * Two spellings map to each label: "AUX" and "2" give "Aux Out", while "1" and "SPDIF" give
     * "SPDIF". Anything else, such as "3", clears the text.
     */
    fun updateAudioOutput(audioOutput:String){
        when(audioOutput){
            "AUX"->{
                audioOutputValue?.text="Aux Out"
            }
            "1"->{
                audioOutputValue?.text="SPDIF"
            }
            "2"->{
                audioOutputValue?.text="Aux Out"
            }
            "SPDIF"->{
                audioOutputValue?.text="SPDIF"
            }
            else->{
                audioOutputValue?.text=""
            }
        }
    }
}
