/*
 * Shows the Wi-Fi status of the application's current device and lets the user switch a WLAN
 * setting on that device through a switch. onCreateView inflates the layout once, then initViews
 * finds the views, fills labels and values from the device's status, hides empty band, rate and
 * SNR rows and starts a query of the device's WLAN state. bindListeners and applySkin run after
 * that, because they use views found in initViews. The query result sets the switch, and the
 * shared flag switchSuppressed keeps that change from being treated as a user action. Turning the
 * switch on posts "1" only after the user confirms in WlanConfigDialog, turning it off posts "0"
 * at once, and the device's replies are only logged.
 */
package com.galsaza.view.pagesdevcenter

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.action.DeviceActionHelper
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.utils.SignalStrengthUtils
import com.galsaza.utils.WiFiUtils
import com.galsaza.utils.http.ActionCallback
import com.galsaza.utils.http.ActionResponse
import com.galsaza.view.dlg.WlanConfigDialog
import config.ThemeColors

/**
 * Keeps a field for each header view, label, value view and row container so that initViews can
 * fill them and the other methods can restyle or update them later.
 */
class FragWiFiStatus : Fragment() {
    private var rootView: View? = null

    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleView: TextView? = null

    private var wifiNameLabel: TextView? = null
    private var ipLabel: TextView? = null
    private var strengthLabel: TextView? = null
    private var rssiLabel: TextView? = null
    private var macLabel: TextView? = null
    private var bssidLabel: TextView? = null
    private var band5gLabel: TextView? = null
    private var bandLabel: TextView? = null
    private var txRateLabel: TextView? = null
    private var snrLabel: TextView? = null

    private var essidView: TextView? = null
    private var ipView: TextView? = null
    private var strengthView: TextView? = null
    private var rssiView: TextView? = null
    private var macView: TextView? = null
    private var bssidView: TextView? = null
    private var bandView: TextView? = null
    private var dataRateView: TextView? = null
    private var snrView: TextView? = null

    private var onOffSwitch: Switch? = null
    private var tip5gView: TextView? = null

    private var deviceItem: DeviceItem? = null
    /**
     * Set only by the query callback, and cleared by the switch listener on the next change event,
     * so each time it is set it swallows exactly one event.
     */
    private var switchSuppressed = false

    private var bandLayout: View? = null
    private var rateLayout: View? = null
    private var snrLayout: View? = null
    private var rateAndSnrLayout: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept across view recreation, but initViews still runs every time,
        // so values are refilled and the device is queried again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_wifi_status, null)
        }
        // Must run before bindListeners and applySkin, because both act on views that are only
        // looked up here.
        initViews()
        bindListeners()
        applySkin()
        return rootView
    }

    fun bindListeners() {
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })
        onOffSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isOn: Boolean) {
                // Consumes the one event caused by queryWifiState setting the switch, without
                // posting anything or showing the dialog.
                if (switchSuppressed) {
                    switchSuppressed = false
                } else if (isOn) {
                    // ask for confirmation before enabling
                    if (activity != null) {
                        // Safe to call here because activity was just checked to be non-null.
                        val activity = requireActivity()
                        val dialog = WlanConfigDialog(activity)
                        dialog.setListener(object : WlanConfigDialog.WlanConfigListener {
                            override fun onConfirm() {
                                postParams("1")
                            }
                            override fun onCancel() {
                                // Puts the switch back to off, since no "1" was posted for this
                                // confirmation.
                                onOffSwitch?.setChecked(false)
                            }
                        })
                        dialog.show()
                    }
                } else {
                    postParams("0")
                }
            }
        })
    }

    fun applySkin() {
        headerView?.setBackgroundColor(ThemeColors.headerBackgroundColor)
        titleView?.setTextColor(ThemeColors.headerTextColor)
        // The background is cleared so that only the thumb and track set below draw the switch.
        onOffSwitch?.setBackground(null)
        val accentColor = ThemeColors.accentColor
        onOffSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        // The track drawable is tinted with a color list built from the track color and the accent
        // color.
        var trackBorder = SkinResourcesUtils.loadDrawable(WAApplication.instance, 0, "global_switch_track")
        var trackBorderColors = SkinResourcesUtils.createColorList(ThemeColors.trackColor, accentColor)
        var csdTrack = SkinResourcesUtils.tintDrawable(trackBorder, trackBorderColors)
        // If tinting gives null, the switch keeps its default track.
        if (csdTrack != null) {
            onOffSwitch?.setTrackDrawable(csdTrack)
        }
        // The 5G tip uses the header text color at 55% opacity, so it looks dimmer than the title.
        tip5gView?.setTextColor(SkinResourcesUtils.applyAlpha(0.55f, ThemeColors.headerTextColor))
    }

    fun initViews() {
        // May be null; every value below then reads through safe calls and shows empty or default
        // text.
        deviceItem = WAApplication.instance.currentDevice

        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleView = headerView?.findViewById(R.id.vtitle)
        titleView?.setText(SkinResourcesUtils.getString("devicelist_Wi_Fi_Status"))

        bandLayout = rootView?.findViewById(R.id.vband_layout)
        rateLayout = rootView?.findViewById(R.id.vrate_layout)
        snrLayout = rootView?.findViewById(R.id.vsnr_layout)
        rateAndSnrLayout = rootView?.findViewById(R.id.vlayout_rate_and_snr)

        // labels
        wifiNameLabel = rootView?.findViewById(R.id.vtvlab1)
        // The shared string is stripped of its colon, because the layout shows it as a column
        // label.
        wifiNameLabel?.setText(SkinResourcesUtils.getString("newadddevice_Wi_Fi_name_").replace(":", ""))

        ipLabel = rootView?.findViewById(R.id.vtvlab2)
        ipLabel?.setText(SkinResourcesUtils.getString("newadddevice_IP"))

        strengthLabel = rootView?.findViewById(R.id.vtvlab3)
        strengthLabel?.setText(SkinResourcesUtils.getString("devicelist_Wi_Fi_Strength"))

        rssiLabel = rootView?.findViewById(R.id.vtvlab4)
        rssiLabel?.setText(SkinResourcesUtils.getString("newadddevice_RSSI"))

        macLabel = rootView?.findViewById(R.id.vtvlab5)
        macLabel?.setText(SkinResourcesUtils.getString("newadddevice_MAC"))

        bssidLabel = rootView?.findViewById(R.id.vtvlab6)
        bssidLabel?.setText(SkinResourcesUtils.getString("newadddevice_BSSID"))

        band5gLabel = rootView?.findViewById(R.id.vtvlab7)
        band5gLabel?.setText(SkinResourcesUtils.getString("newadddevice_5G_only"))

        bandLabel = rootView?.findViewById(R.id.vtvlab8)
        bandLabel?.setText(SkinResourcesUtils.getString("newadddevice_Band"))

        txRateLabel = rootView?.findViewById(R.id.vtvlab9)
        txRateLabel?.setText(SkinResourcesUtils.getString("newadddevice_TX_rate"))

        snrLabel = rootView?.findViewById(R.id.vtvlab10)
        snrLabel?.setText(SkinResourcesUtils.getString("newadddevice_SNR"))

        // data display
        essidView = rootView?.findViewById(R.id.vtv1)
        val essid = deviceItem?.devStatus?.essid
        // When there is no ESSID, the view keeps whatever text the layout gives it.
        if (essid != null) {
            essidView?.setText(essid)
        }

        ipView = rootView?.findViewById(R.id.vtv2)
        ipView?.setText(deviceItem?.IP ?: "")

        strengthView = rootView?.findViewById(R.id.vtv3)
        SignalStrengthUtils.showSignalStrength(deviceItem?.devStatus?.rssi, strengthView)

        rssiView = rootView?.findViewById(R.id.vtv4)
        // A null RSSI sets empty text, since TextView.setText treats null as empty.
        rssiView?.setText(deviceItem?.devStatus?.rssi)

        macView = rootView?.findViewById(R.id.vtv5)
        macView?.setText(deviceItem?.devStatus?.mac ?: "")

        bssidView = rootView?.findViewById(R.id.vtv6)
        bssidView?.setText(deviceItem?.devStatus?.bssid ?: "")

        // band
        bandView = rootView?.findViewById(R.id.vtv8)
        val wlanFreq = deviceItem?.devStatus?.wlanFreq ?: ""
        // The row is hidden when the frequency is empty or when WiFiUtils gives no band name for
        // it, so an unrecognised frequency shows no row rather than a blank one.
        if (TextUtils.isEmpty(wlanFreq) || TextUtils.isEmpty(WiFiUtils.getBandName(wlanFreq))) {
            bandLayout?.setVisibility(View.GONE)
        } else {
            bandLayout?.setVisibility(View.VISIBLE)
            bandView?.setText(WiFiUtils.getBandName(wlanFreq))
        }

        // rate
        dataRateView = rootView?.findViewById(R.id.vtv9)
        val wlanDataRate = deviceItem?.devStatus?.wlanDataRate ?: ""
        if (TextUtils.isEmpty(wlanDataRate)) {
            rateLayout?.setVisibility(View.GONE)
        } else {
            rateLayout?.setVisibility(View.VISIBLE)
            dataRateView?.setText(deviceItem?.devStatus?.wlanDataRate)
        }

        // SNR
        snrView = rootView?.findViewById(R.id.vtv10)
        val wlanSnr = deviceItem?.devStatus?.wlanSnr ?: ""
        if (TextUtils.isEmpty(wlanSnr)) {
            snrLayout?.setVisibility(View.GONE)
        } else {
            snrLayout?.setVisibility(View.VISIBLE)
            snrView?.setText(deviceItem?.devStatus?.wlanSnr)
        }

        // rate + snr layout visibility
        if (TextUtils.isEmpty(wlanDataRate) && TextUtils.isEmpty(wlanSnr)) {
            rateAndSnrLayout?.setVisibility(View.GONE)
        } else {
            rateAndSnrLayout?.setVisibility(View.VISIBLE)
        }

        // switch / tips
        onOffSwitch = rootView?.findViewById(R.id.onOff)
        tip5gView = rootView?.findViewById(R.id.tv_5g_tips)
        tip5gView?.setText(SkinResourcesUtils.getString("newadddevice_please_make_sure___"))

        // Runs after the switch has been found, so the query callback has a switch to update.
        queryWifiState()
    }

    // =============================== WiFi state query ===============================
    private fun queryWifiState() {
        DeviceActionHelper.queryWlanConfig(deviceItem, object : ActionCallback() {
            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                // A non-null result that is not an ActionResponse is sent to this callback's own
                // onFailure, so it is only logged.
                if (result != null && result is ActionResponse) {
                    val body = result.body
                    // makes the switch listener ignore the programmatic change below, when there
                    // is one
                    switchSuppressed = (body == "1") && onOffSwitch?.isChecked == false
                    onOffSwitch?.setChecked(body == "1")
                } else {
                    onFailure(Exception("fail"))
                }
            }
            override fun onFailure(error: Exception) {
                super.onFailure(error)
                Log.i("MYWLANCONFIG", "e=$error")
            }
        })
    }

    // =============================== postParams / StatusSendCallback ===============================
    private fun postParams(params: String) {
        Log.i("MYWLANCONFIG", "params=$params")
        // Reads the application's current device at the time of posting instead of the deviceItem
        // captured in initViews.
        DeviceActionHelper.setWlanConfig(WAApplication.instance.currentDevice, params, StatusSendCallback())
    }

    /**
     * A nested class with no reference to the fragment, so it cannot touch the views and only logs
     * the outcome.
     */
    private class StatusSendCallback : ActionCallback() {
        override fun onSuccess(result: Any?) {
            super.onSuccess(result)
            if (result != null && result is ActionResponse) {
                val body = result.body
                Log.i("MYWLANCONFIG", "suc body=$body")
            } else {
                // Any non-response result is logged as a failure, just like an error from the
                // request.
                onFailure(Exception("fail"))
            }
        }
        override fun onFailure(error: Exception) {
            super.onFailure(error)
            Log.i("MYWLANCONFIG", "e=$error")
        }
    }
}
