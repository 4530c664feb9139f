/*
 * JSON-object form of TraceEventCallbackApiOptions, with the same three callbacks held as
 * UTSCallback fields that are set after construction.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class TraceEventCallbackApiOptionsJSONObject() : UTSJSONObject() {
  open var success: UTSCallback? = null
  open var fail: UTSCallback? = null
  open var complete: UTSCallback? = null
}
