/*
 * Options for the init-nav call: a required deviceId plus optional success, fail and complete
 * callbacks, each typed by an alias below.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

typealias InitNavApiSuccessCallback = (
    result: InitNavApiResult
) -> Unit

typealias InitNavApiFailCallback = (
    error: MyApiFail
) -> Unit

/**
 * The complete callback takes Any, so its argument carries no declared type.
 */
typealias InitNavCallback = (
    result: Any
) -> Unit

/**
 * Each callback defaults to null, so a caller may pass only deviceId.
 */
open class InitNavApiOptions (
    @JsonNotNull
    open var deviceId: String,
    open var success: InitNavApiSuccessCallback? = null,
    open var fail: InitNavApiFailCallback? = null,
    open var complete: InitNavCallback? = null,
): UTSObject() {
}
