/*
 * Runs a multi-page repair flow for a device that cannot connect, showing one page at a time
 * inside contentLayout and swapping pages with horizontal slide animations. onViewReady picks the
 * first page: the fix page when the capability check passes, otherwise the reconnect page. Each
 * page reports back through DeviceRepairCallback or CheckingDeviceView.CheckingDeviceCallback. The
 * handlers here slide the old page out, remove it only when the animation ends, and then build the
 * next page. The dialog stays registered on EventBus from construction until dismissDialog(), and
 * a DeviceRepairEvent for the same device jumps straight to the success page.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.skin.SkinResourcesUtils
import com.galsaza.VitOSLite.R
import com.galsaza.utils.ViewUtils
import com.galsaza.utils.device.DeviceCapabilityChecker
import com.galsaza.utils.identity.DeviceIdentityChecker
import com.galsaza.view.pagesmsccontent.ContainerActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UnableConnectDialog(activity: FragmentActivity) : RepairDialog(activity) {

    /**
     * Holds the current page and is set in onViewReady(). Until then every page method adds
     * nothing, because each call goes through this nullable reference.
     */
    var contentLayout: RelativeLayout? = null
        private set

    /**
     * Registers at construction so that status events arrive while any page is shown;
     * dismissDialog() undoes this.
     */
    init {
        showDialog(R.layout.layout_device_unable_connect_dlg_view)
        EventBus.getDefault().register(this)
    }

    /**
     * First page when the capability check passes. Clearing the container first makes it the only
     * child, and both confirm and cancel close the whole dialog.
     */
    private fun showDeviceFixDialog() {
        contentLayout?.removeAllViews()
        val repairView = activity?.let { DeviceFixView(it) }
        repairView?.deviceItem = device
        val unableView = repairView?.createView()
        contentLayout?.addView(unableView)
        slideInView(unableView, null)
        repairView?.bindViews(unableView)

        repairView?.listener = object : DeviceRepairCallback {
            override fun onConfirm(result: Any?) {
                dismissDialog()
            }

            override fun onCancel() {
                dismissDialog()
            }
        }
    }

    /**
     * Last page, reached from a warning result or from a matching status event; either button
     * closes the dialog. It does not clear contentLayout, and each caller either removes the
     * previous page first or finds the container empty.
     */
    private fun showSuccessView() {
        val successView = activity?.let { CheckedDeviceSuccessView(it) }
        successView?.device = device
        val successViewView = successView?.createView()
        contentLayout?.addView(successViewView)
        slideInView(successViewView, null)
        successView?.bindView(successViewView)

        successView?.listener = object : DeviceRepairCallback {
            override fun onConfirm(result: Any?) {
                dismissDialog()
            }

            override fun onCancel() {
                dismissDialog()
            }
        }
    }

    /**
     * Page shown after a failed check. Its help button starts ContainerActivity and leaves this
     * dialog open, while Done closes the dialog.
     */
    private fun showNeedHelpView() {
        val repairView = activity?.let { UncheckedNeedHelpDialog(it) }
        repairView?.deviceItem = device
        val unableView = repairView?.createView()
        contentLayout?.addView(unableView)
        slideInView(unableView, null)
        repairView?.bindViews(unableView)

        repairView?.listener = object : DeviceRepairCallback {
            override fun onConfirm(result: Any?) {
                // The three string extras go to ContainerActivity as they are, and the title comes
                // from the skin's text table.
                val intent = Intent(activity, ContainerActivity::class.java)
                intent.putExtra("FRAGMENT_TAG", "need more help")
                intent.putExtra("faq_url", "https://helpdesk.example/support/solutions/articles/72000531116?from_type=app")
                intent.putExtra("header_title", SkinResourcesUtils.getText("adddevice_Help"))
                activity?.startActivity(intent)
            }

            override fun onCancel() {
                dismissDialog()
            }
        }
    }

    /**
     * Page asking the user to restart the router. Confirming slides it out and checks again with
     * connected set to true, and cancel closes the dialog.
     */
    private fun showRepairOptionsView() {
        val repairView = activity?.let { UncheckedDeviceDialog(it) }
        // Must be set before bindViews(), which formats the device's Name into the page texts.
        repairView?.deviceItem = device
        val repairOptionsView = repairView?.createView()
        contentLayout?.addView(repairOptionsView)
        slideInView(repairOptionsView, null)
        repairView?.bindViews(repairOptionsView)

        repairView?.listener = object : DeviceRepairCallback {
            override fun onConfirm(result: Any?) {
                // The page is removed and the next one built only in onAnimationEnd, so the
                // outgoing and incoming pages never share the container during the slide.
                slideOutView(repairOptionsView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(repairOptionsView)

                        this@UnableConnectDialog.showRepairResult(true)
                    }
                })
            }

            override fun onCancel() {
                dismissDialog()
            }
        }
    }

    /**
     * First page when the capability check fails, and clearing keeps it the only child. Confirming
     * leads to the checking page with connected = false, while the repair-options route passes
     * true.
     */
    private fun showReconnectView() {
        contentLayout?.removeAllViews()
        val repairView = activity?.let { ReconnectDialog(it) }
        repairView?.setDeviceItem(device)
        val repairOptionsView = repairView?.createView()
        contentLayout?.addView(repairOptionsView)
        slideInView(repairOptionsView, null)
        repairView?.bindViews(repairOptionsView)

        repairView?.setListener(object : DeviceRepairCallback {
            override fun onConfirm(result: Any?) {
                slideOutView(repairOptionsView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(repairOptionsView)

                        this@UnableConnectDialog.showRepairResult(false)
                    }
                })
            }

            override fun onCancel() {
                dismissDialog()
            }
        })
    }

    /**
     * Shows the checking page and routes its three outcomes: onSuccess goes to repair options,
     * onFailure to need-help and onWarning to success. Example: the user confirms reconnect, so
     * isFound is false. If the check then reports success, the repair-options page opens, and
     * confirming it runs this method again with isFound true.
     */
    private fun showRepairResult(isFound: Boolean) {
        val resultView = activity?.let { CheckingDeviceView(it) }
        resultView?.device = device
        resultView?.connected = isFound
        val checkingView = resultView?.createView()
        contentLayout?.addView(checkingView)
        slideInView(checkingView, null)
        resultView?.bindView(checkingView)

        // Points the dialog's inherited listener at whatever listener the checking page holds at
        // this moment.
        listener = resultView?.listener

        resultView?.callback = object : CheckingDeviceView.CheckingDeviceCallback {
            override fun onSuccess(result: Any?) {
                slideOutView(checkingView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(checkingView)

                        this@UnableConnectDialog.showRepairOptionsView()
                    }
                })
            }

            override fun onFailure(result: Any?) {
                slideOutView(checkingView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(checkingView)

                        this@UnableConnectDialog.showNeedHelpView()
                    }
                })
            }

            override fun onWarning(result: Any?) {
                slideOutView(checkingView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(checkingView)

                        this@UnableConnectDialog.showSuccessView()
                    }
                })
            }

        }
    }

    override fun onViewReady(dialogView: View?) {
        super.onViewReady(dialogView)

        // The container and close button come from the layout shown in init, and the close icon is
        // loaded from the skin at runtime.
        contentLayout = dialogView?.findViewById(R.id.content_layout)
        dialogView?.findViewById<ImageView>(R.id.iv_close)?.let {
            it.setImageDrawable(SkinResourcesUtils.getDrawable("close"))
            ViewUtils.applyClickEffect(it)
            it.setOnClickListener {
                dismissDialog()
            }
        }

        // Chooses the entry page: the fix page when the capability is supported, otherwise the
        // reconnect page, which leads into the check flow.
        if (DeviceCapabilityChecker.isSupported()) {
            showDeviceFixDialog()
        } else {
            showReconnectView()
        }
    }

    override fun applyBackground(dialogView: View?) {
        super.applyBackground(dialogView)
    }

    // Slides a page in from the right.
    private fun slideInView(view: View?, listener: AnimatorListenerAdapter?) {
        // The page starts 1000 px to the right of its place and reaches 0 after 300 ms. The
        // listener is attached just after start(), still inside that 300 ms run, so its
        // onAnimationEnd still fires.
        ObjectAnimator.ofFloat<View>(view, View.TRANSLATION_X, 1000f, 0f).apply {
            duration = 300
        }?.let {
            it.start()
            listener?.let { lis ->
                it.addListener(lis)
            }
        }
    }

    // Slides a page out to the left.
    private fun slideOutView(view: View?, listener: AnimatorListenerAdapter?) {
        // Mirrors slideInView, going from 0 to -1000 px over 300 ms; callers swap pages in the
        // listener's onAnimationEnd.
        ObjectAnimator.ofFloat<View>(view, View.TRANSLATION_X, 0f, -1000f).apply {
            duration = 300
        }?.let {
            it.start()
            listener?.let { lis ->
                it.addListener(lis)
            }
        }
    }

    /**
     * Unregisters after the base dismiss so that no further status events reach a closed dialog.
     */
    override fun dismissDialog() {
        super.dismissDialog()
        // Unregistering is guarded because a second dismiss finds nothing to remove.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun hideDialog() {
        super.hideDialog()
        // EventBus throws if a subscriber registers twice, so hideDialog() must check first. Status
        // events are received until dismissDialog().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    // When this device reports back, replace the current page with the success view.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceStatusEvent(event: DeviceRepairEvent) {
        // Acts only when the identity checker matches the event's uuid to this dialog's device;
        // all other events are ignored.
        if (DeviceIdentityChecker.getInstance().isSameDevice(device?.uuid, event.uuid)) {
            // Only the child at index 0 is slid out and removed before the success page is added.
            if (contentLayout != null && contentLayout!!.childCount > 0) {
                val firstView = contentLayout?.getChildAt(0)
                slideOutView(firstView, object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        contentLayout?.removeView(firstView)

                        this@UnableConnectDialog.showSuccessView()
                    }
                })
            } else {
                // With an empty or not yet bound container, the success page is added directly,
                // without a slide-out.
                this@UnableConnectDialog.showSuccessView()
            }
        }
    }
}
