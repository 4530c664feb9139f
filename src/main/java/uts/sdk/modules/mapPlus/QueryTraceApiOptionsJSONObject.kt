/*
 * Carries the same trace query fields as QueryTraceApiOptions, but in a UTSJSONObject with a
 * no-argument constructor. Fields are set after creation, and the three callbacks are typed as
 * UTSCallback instead of Kotlin function types.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class QueryTraceApiOptionsJSONObject() : UTSJSONObject() {
  open var serviceId: String? = null
  open var entityId: String? = null
  open var startTimeSec: Number? = null
  open var endTimeSec: Number? = null
  open var mode: String? = null
  open var optimize: Number? = null
  open var denoising: Number? = null
  open var snaptoroads: Number? = null
  open var supplement: Number? = null
  open var compression: Number? = null
  open var accuracy: Number? = null
  open var success: UTSCallback? = null
  open var fail: UTSCallback? = null
  open var complete: UTSCallback? = null
}
