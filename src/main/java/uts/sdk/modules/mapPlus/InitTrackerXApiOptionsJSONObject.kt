/*
 * Declares the tracker setup options as nullable open properties: string keys and IDs, numeric
 * intervals and counts, a debug flag and three callbacks. Each one is null unless the caller sets
 * it, so whoever reads them supplies the defaults.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * JSON-object counterpart of InitTrackerXApiOptions; its callbacks are untyped UTSCallback.
 */
open class InitTrackerXApiOptionsJSONObject : UTSJSONObject() {
    open var appKey: String? = null
    open var deviceId: String? = null
    open var secretKey: String? = null
    open var serviceId: String? = null
    open var entityName: String? = null
    open var entityId: String? = null
    open var entityDesc: String? = null
    open var entityFields: String? = null
    open var pointSource: Number? = null
    open var traceInterval: Number? = null
    open var packInterval: Number? = null
    open var maxCacheCount: Number? = null
    open var debuggable: Boolean? = null
    open var success: UTSCallback? = null
    open var fail: UTSCallback? = null
    open var complete: UTSCallback? = null
}
