/*
 * A serializable event that carries one device uuid, empty by default.
 */
package com.galsaza.view.pagesmsccontent.devicerepair

import java.io.Serializable

open class DeviceRepairEvent : Serializable {

    var uuid: String  = ""
}
