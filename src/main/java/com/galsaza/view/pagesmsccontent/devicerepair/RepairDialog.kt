/*
 * Wraps an ExtendDialog shown from the bottom for the repair steps. Subclasses override
 * onViewReady to fill in the layout and may override applyBackground. showDialog builds the dialog
 * once and keeps it until dismissDialog clears it. Dismissing the dialog, or any key event,
 * reports listener.onCancel once and tears the dialog down.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.galsaza.VitOSLite.R
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.view.dlg.extenddlg.ExtendDialog
import com.galsaza.view.dlg.extenddlg.ExtendDialogListener
import config.ThemeColors

/**
 * 处理dialog
 */
open class RepairDialog(val activity: FragmentActivity) {

    private var dialog: ExtendDialog? = null
    var device: DeviceItem? = null
    var listener: DeviceRepairCallback? = null
    /**
     * Read when the dialog is first built; a later setCancelable hands it on to the built dialog.
     */
    private var cancelable: Boolean = false

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
        dialog?.setCancelable(cancelable)
    }

    /**
     * describe:隐藏Dialog
     */
    open fun hideDialog() {
        dialog?.hide()
    }

    /**
     * Builds only when no dialog exists, so a second call keeps the first layout id. Call
     * dismissDialog before switching to another layout.
     */
    open fun showDialog(dialogLayoutId: Int) {
        if (this.dialog == null) {
            val newDialog = ExtendDialog(activity)
            newDialog.also {
                it.setContentLayout(dialogLayoutId)
                it.setShowFromBottom(true)
                it.setFullScreen(false)
                it.setCancelable(cancelable)
                it.setListener(object: ExtendDialogListener{
                    override fun onViewCreated(view: View?) {
                        // onViewReady runs before applyBackground, so a subclass sees the layout
                        // before its container background is recoloured.
                        onViewReady(view)
                        applyBackground(view)
                    }

                    override fun onDismiss() {
                        // Clearing listener before calling dismissDialog keeps dismissDialog from
                        // calling onCancel a second time.
                        listener?.onCancel()
                        listener = null
                        dismissDialog()
                    }

                    override fun onKeyEvent(keyCode: Int, repeatCount: Int, event: KeyEvent?) {
                        listener?.onCancel()
                        listener = null
                        dismissDialog()
                    }
                })
            }
            this.dialog = newDialog
        }
    }

    /**
     * describe:重写此函数，在Dialog Show的时候会调用到,给出布局的View控件
     */
    open fun onViewReady(view: View?) {}

    /**
     * describe:重写此函数，在Dialog onViewReady的时候会调用到,在这里对Dialog进行背景的设定
     */
    open fun applyBackground(view: View?) {
        view?: return
        var container = view.findViewById<RelativeLayout>(R.id.container)
        container?: return
        // The container background must be null or a GradientDrawable. A null background returns
        // early.
        var background = container.background
        var gradientDrawable = background as GradientDrawable?
        gradientDrawable?: return
        var colors = IntArray(size = 3)
        colors[0] = ThemeColors.dialogGradientStartColor
        colors[1] = ThemeColors.dialogGradientCenterColor
        colors[2] = ThemeColors.dialogGradientEndColor
        gradientDrawable.setColors(colors)

        var size = WAApplication.resources.getDimension(R.dimen.width_15)
        // GradientDrawable reads eight values as x and y radii for the top-left, top-right,
        // bottom-right and bottom-left corners. Only the first four are set, so the top corners
        // round by width_15 and the bottom corners stay square.
        var radii = FloatArray(size = 8)
        radii[0] = size
        radii[1] = size
        radii[2] = size
        radii[3] = size
        gradientDrawable.cornerRadii = radii
        container.background = gradientDrawable
    }

    /**
     * Because onCancel runs and listener is cleared before dismiss, a dismiss callback that comes
     * back into dismissDialog finds no listener to notify. Setting dialog to null afterwards makes
     * the next showDialog build a new dialog.
     */
    open fun dismissDialog() {
        //首先别这个字段置为null
        listener?.also {
            it.onCancel()
            listener = null
        }

        // 然后再取消dialog
        dialog?.also {
            it.dismiss()
            dialog = null
        }
    }
}
