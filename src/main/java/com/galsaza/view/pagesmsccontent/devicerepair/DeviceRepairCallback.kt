package com.galsaza.view.pagesmsccontent.devicerepair

/**
 * Pages fire onHelpRequested from their primary button and onCancel from Done.
 */
interface DeviceRepairCallback {
    fun onHelpRequested(result: Any?)
    fun onCancel()
}
