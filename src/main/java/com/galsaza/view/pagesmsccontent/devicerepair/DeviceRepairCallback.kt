package com.galsaza.view.pagesmsccontent.devicerepair

/**
 * Pages fire onConfirm from their primary button and onCancel from Done.
 */
interface DeviceRepairCallback {
    fun onConfirm(result: Any?)
    fun onCancel()
}
