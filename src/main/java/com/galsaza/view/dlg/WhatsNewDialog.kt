/*
 * Tells the user that a device is up to date and shows the version and release notes. The
 * constructor fills the heading and the OK label and sets the colours. The caller then supplies
 * the version and note text through setReleaseInfo, and only the OK button closes the dialog.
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

class WhatsNewDialog(context: Context) :
    Dialog(context, R.style.CustomDialog) {
    private val root: View

    private val tv1: TextView
    private val tv2: TextView
    private val tv3: TextView
    private val btn_ok: TextView



    init {
        // The no-title feature is requested before content is set. The default ColorDrawable makes
        // the window background transparent.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        window!!.setBackgroundDrawable(ColorDrawable())
        setCancelable(false) // Only the button can close the dialog
        root = LayoutInflater.from(context).inflate(R.layout.dlg_whatsnew, null)
        setContentView(root)
        tv1 = root.findViewById(R.id.tv1)
        if (tv1 != null)
        {
            tv1.setText(SkinResourcesUtils.getString("WiiM Mini is up to date"))
        }
        // tv2 and tv3 stay empty until setReleaseInfo fills them.
        tv2 = root.findViewById(R.id.tv2)
        tv3 = root.findViewById(R.id.tv3)
        btn_ok = root.findViewById(R.id.btn_ok)
        if (btn_ok != null)
        {
            btn_ok.setText(SkinResourcesUtils.getString("OK"))
        }

        // The heading uses a fixed accent colour instead of a ThemeColors value.
        tv1?.setTextColor(Color.parseColor("#F6A21E"))
        tv2?.setTextColor(ThemeColors.secondaryTextColor)
        tv3?.setTextColor(ThemeColors.primaryTextColor)
        btn_ok?.setTextColor(ThemeColors.primaryTextColor)

        // Only the button can close the dialog
        btn_ok?.setOnClickListener {
            dismiss()
        }


    }

    /**
     * Every occurrence of "Examplecorp." in the version is replaced with "V", so "Examplecorp.4.6"
     * is shown as "V4.6". A version without that text is shown unchanged. The release note is
     * shown as given.
     */
    fun setReleaseInfo(version:String,releasenote:String)
    {
        var shownVersion = version
        if(version.contains("Examplecorp."))
        {
            shownVersion = version.replace("Examplecorp.","V")
        }

        tv2?.setText(shownVersion)
        tv3?.setText(releasenote)
    }
}
