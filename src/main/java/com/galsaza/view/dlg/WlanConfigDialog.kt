/*
 * Asks a yes or no question about a 5G-only network setup and reports the answer to a
 * WlanConfigListener. The constructor inflates dlg_wlan_config, fills the texts through
 * SkinResourcesUtils.getString, colours them from ThemeColors and wires both buttons. The dialog
 * cannot be cancelled by back or outside touches, so the listener always learns which button was
 * pressed before the dialog closes.
 */
package com.galsaza.view.dlg

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import config.ThemeColors

/**
 * The lint suppression covers the text built by appending "?" to a looked-up string.
 */
@SuppressLint("SetTextI18n")
class WlanConfigDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    private val root: View

    private val tv1 : TextView
    private val tv2 : TextView
    private val btn_cancel : TextView
    private val btn_ok : TextView
    private var divider_h: View?=null
    private var divider: View?=null
    private var listener: WlanConfigListener? = null  // Receives the button clicks
    init {
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable())
        setCancelable(false)
        root = LayoutInflater.from(context).inflate(R.layout.dlg_wlan_config, null)
        setContentView(root)
        tv1 = root.findViewById(R.id.tv1)
        if (tv1 != null)
        {
            // The looked-up phrase has a question mark appended, which turns it into the dialog's
            // question.
            tv1.setText(SkinResourcesUtils.getString("newadddevice_5G_only")+"?")
        }
        tv2=root.findViewById(R.id.tv2)
        if (tv2 != null)
        {
            tv2.setText(SkinResourcesUtils.getString("newadddevice_when_5g_only__"))
        }

        btn_cancel=root.findViewById(R.id.btn_cancel)
        if (btn_cancel != null)
        {
            btn_cancel.setText(SkinResourcesUtils.getString("playview_No"))
        }

        btn_ok=root.findViewById(R.id.btn_ok)
        if (btn_ok != null)
        {
            btn_ok.setText(SkinResourcesUtils.getString("playview_Yes"))
        }

        tv1.setTextColor(ThemeColors.primaryTextColor)
        tv2.setTextColor(ThemeColors.secondaryTextColor)
        btn_cancel.setTextColor(ThemeColors.buttonTextColor)
        btn_ok.setTextColor(ThemeColors.buttonTextColor)


        // Unlike RateDialog, the No button also notifies the listener, through onCancel. Both
        // buttons need setListener to have been called with a non-null listener, and each button
        // notifies it before dismissing.
        btn_cancel.setOnClickListener {
            listener!!.onCancel()
            dismiss()
        }
        btn_ok.setOnClickListener {
            listener!!.onConfirm()
            dismiss()
        }

        divider_h =root.findViewById(R.id.divider_h)
        // Both dividers get the same grey, passed through applyAlpha with 0.36. They are nullable,
        // so a layout without them is skipped.
        divider_h?.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.36f, Color.parseColor("#3C3C43")))

        divider =root.findViewById(R.id.divider)
        divider?.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.36f, Color.parseColor("#3C3C43")))
    }

    /**
     * This replaces any earlier listener, and passing null clears it.
     */
    fun setListener(listener: WlanConfigListener?) {
        this.listener = listener
    }

    // Callbacks for the dialog's buttons
    interface WlanConfigListener{
        /**
         * onConfirm is called for the Yes button, and onCancel is called for the No button.
         */
        fun onConfirm()
        fun onCancel()
    }
}
