/*
 * Shows a full-screen dialog whose content is inflated from dlg_device_dragholder and whose only
 * action is the back button, which dismisses it. The constructor runs its setup steps in a fixed
 * order: inflate and set the content, then look up views and size the window, then attach the
 * click listener, then set the background.
 */
package com.galsaza.view.dlg

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galsaza.VitOSLite.R

class DeviceDragDialog(context: Context) :
    Dialog(context, R.style.ShareDialog) {
    private val root: View
    private var vback: ImageView? = null
    /**
     * bindViews must run before setListeners, because vback is assigned there. If the order were
     * swapped, the safe call would find null and the back button would do nothing.
     */
    init {
        root = LayoutInflater.from(context).inflate(R.layout.dlg_device_dragholder, null)
        setContentView(root)
        bindViews()
        setListeners()
        applyData()
    }


    // 绑定视图
    private fun bindViews() {
        // Only the back button is kept; the other casts just require these views in the layout
        val vdevDragHolder = root.findViewById<View>(R.id.vdev_drag_holder) as ImageView
        vback = root.findViewById<View>(R.id.vback) as ImageView
        val vmore = root.findViewById<View>(R.id.vmore) as ImageView
        val vheader = root.findViewById<View>(R.id.vheader) as RelativeLayout
        // The window attributes are read, changed and written back so the window applies them.
        // MATCH_PARENT on both sides makes the dialog cover the screen, with its gravity at the
        // bottom.
        val dialogWindow = window!!
        val attributes = dialogWindow.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        attributes.gravity = Gravity.BOTTOM
        dialogWindow.attributes = attributes
    }

    // 设置监听
    private fun setListeners() {
        vback?.setOnClickListener {
            dismiss()
        }
    }

    // 应用数据
    private fun applyData() {
        // The background goes on the inflated root view, not on the dialog window.
        root.setBackgroundResource(R.drawable.global_backgound_an)
    }
}
