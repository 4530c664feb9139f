/*
 * Untyped UTSCallback fields that RecordListenerByJs wraps in lambdas; any left null are skipped
 * when invoked.
 */
package uts.sdk.modules.yybRecorder

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RecordStateListenerApiOptionsJSONObject : UTSJSONObject() {
  var success:UTSCallback? = null
  var fail:UTSCallback? = null
  var complete:UTSCallback? = null
}
