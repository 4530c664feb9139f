// Stand-in for the Tencent navigation SDK (com.tencent.navix), an engine: it keeps what it is given
// and reports it back; no route is planned.
package com.tencent.navix.api

import android.content.Context
import com.tencent.navix.api.navigator.NavigatorDrive

class NavigatorZygote private constructor(private val context: Context) {
    private val drive by lazy { NavigatorDrive(context) }

    fun <T> navigator(type: Class<T>): T = type.cast(drive)

    /** Sets the navigator up for this device; a blank id is refused. */
    fun init(deviceId: String) {
        require(deviceId.isNotBlank()) { "deviceId is required" }
        drive.deviceId = deviceId
    }

    companion object {
        private var instance: NavigatorZygote? = null

        fun with(context: Context?): NavigatorZygote {
            val app = context!!.applicationContext
            return instance?.takeIf { it.context === app } ?: NavigatorZygote(app).also { instance = it }
        }
    }
}
