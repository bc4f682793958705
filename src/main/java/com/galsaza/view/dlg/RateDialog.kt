/*
 * Asks the user to rate the app, with a cancel button and a rate button. The constructor inflates
 * dlg_rate, fills the texts through SkinResourcesUtils.getString, colours them from ThemeColors
 * and wires both buttons. A RateListener, given through setListener, receives the rate click
 * before the dialog closes.
 */
package com.galsaza.view.dlg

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

class RateDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    private val root: View

    private val tv1 : TextView
    private val tv2 : TextView
    private val btn_cancel : TextView
    private val btn_ok : TextView
    private var divider_h:View?=null
    private var divider:View?=null
    init {
        // Window features must be requested before setContentView, or Android throws.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        // A ColorDrawable with no colour is transparent, so only the inflated layout's own
        // background shows.
        window!!.setBackgroundDrawable(ColorDrawable())
        // Back presses and outside touches do not close the dialog, so only one of the two buttons
        // can close it.
        setCancelable(false)
        root = LayoutInflater.from(context).inflate(R.layout.dlg_rate, null)
        setContentView(root)
        tv1 = root.findViewById(R.id.tv1)
        if (tv1 != null)
        {
            // The English phrase is passed to SkinResourcesUtils.getString, and the result is
            // shown.
            tv1.setText(SkinResourcesUtils.getString("Your opinion is very important to us!"))
        }
        tv2=root.findViewById(R.id.tv2)
        if (tv2 != null)
        {
            tv2.setText(SkinResourcesUtils.getString("If you love using WiiM Home app, would you mind rating our app on the Google Play?"))
        }

        btn_cancel=root.findViewById(R.id.btn_cancel)
        if (btn_cancel != null)
        {
            btn_cancel.setText(SkinResourcesUtils.getString("No, thanks"))
        }

        btn_ok=root.findViewById(R.id.btn_ok)
        if (btn_ok != null)
        {
            btn_ok.setText(SkinResourcesUtils.getString("Rate our app"))
        }
        tv1.setTextColor(ThemeColors.primaryTextColor)

        tv2.setTextColor(ThemeColors.secondaryTextColor)

        btn_cancel.setTextColor(ThemeColors.buttonTextColor)

        btn_ok.setTextColor(ThemeColors.buttonTextColor)

        // Cancel only closes the dialog and does not notify the listener.
        btn_cancel.setOnClickListener {
            dismiss()
        }
        // setListener must be called with a non-null listener before the user can tap this button.
        // The listener is notified first, then the dialog closes.
        btn_ok.setOnClickListener {
            listener!!.onRate()
            dismiss()
        }

        divider_h =root.findViewById(R.id.divider_h)
        // Both dividers get the same grey, passed through applyAlpha with 0.36. They are nullable,
        // so a missing divider is skipped.
        divider_h?.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.36f, Color.parseColor("#3C3C43")))

        divider =root.findViewById(R.id.divider)
        divider?.setBackgroundColor(SkinResourcesUtils.applyAlpha(0.36f, Color.parseColor("#3C3C43")))
    }

    private var listener: RateListener? = null  // Receives the rate button click

    /**
     * This replaces any earlier listener, and passing null clears it.
     */
    fun setListener(listener: RateListener?) {
        this.listener = listener
    }

    // Callback for the rate button
    interface RateListener{
        fun onRate()
    }
}
