/*
 * Wraps the success, fail and complete callbacks for a trace event call. Success receives a
 * TraceEventCallbackApiResult, fail a MyApiFail and complete any value, and each defaults to null.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

open class TraceEventCallbackApiOptions(
  success: ((res: TraceEventCallbackApiResult) -> Unit)? = null,
  fail: ((res: MyApiFail) -> Unit)? = null,
  complete: ((res: Any) -> Unit)? = null,
) : UTSObject() {
  open var success: ((res: TraceEventCallbackApiResult) -> Unit)? = null
  open var fail: ((res: MyApiFail) -> Unit)? = null
  open var complete: ((res: Any) -> Unit)? = null
  init {
    this.success = success
    this.fail = fail
    this.complete = complete
  }
}
