/*
 * Holds the options for a trace query as one object: service and entity ids, a start and end time,
 * a mode and several numeric settings, plus success, fail and complete callbacks. Every
 * constructor argument defaults to null, so a caller can pass only the fields it needs, by name.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

open class QueryTraceApiOptions(
  serviceId: String? = null,
  entityId: String? = null,
  startTimeSec: Number? = null,
  endTimeSec: Number? = null,
  mode: String? = null,
  optimize: Number? = null,
  denoising: Number? = null,
  snaptoroads: Number? = null,
  supplement: Number? = null,
  compression: Number? = null,
  accuracy: Number? = null,
  success: ((res: QueryTraceApiResult) -> Unit)? = null,
  fail: ((res: MyApiFail) -> Unit)? = null,
  complete: ((res: Any) -> Unit)? = null,
) : UTSObject() {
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
  open var success: ((res: QueryTraceApiResult) -> Unit)? = null
  open var fail: ((res: MyApiFail) -> Unit)? = null
  open var complete: ((res: Any) -> Unit)? = null
  /**
   * This init block comes after the property declarations, so their null initializers run first
   * and the constructor values then overwrite them. Placed above the declarations, the values
   * would be reset to null.
   */
  init {
    this.serviceId = serviceId
    this.entityId = entityId
    this.startTimeSec = startTimeSec
    this.endTimeSec = endTimeSec
    this.mode = mode
    this.optimize = optimize
    this.denoising = denoising
    this.snaptoroads = snaptoroads
    this.supplement = supplement
    this.compression = compression
    this.accuracy = accuracy
    this.success = success
    this.fail = fail
    this.complete = complete
  }
}
