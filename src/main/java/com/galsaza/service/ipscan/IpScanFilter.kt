package com.galsaza.service.ipscan

/** Which speakers the app leaves out, by their project name. */
class IpScanFilter {
    companion object {
        /** no project is left out in this build */
        fun isExcludedProject(project: String?): Boolean = false
    }
}
