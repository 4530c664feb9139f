/*
 * JSON-object form of the init-nav options, where deviceId is lateinit and the three callbacks are
 * untyped UTSCallback values.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class InitNavApiOptionsJSONObject : UTSJSONObject() {
    open lateinit var deviceId: String
    open var success:UTSCallback?=null
    open var fail:UTSCallback?=null
    open var complete:UTSCallback?=null
}
