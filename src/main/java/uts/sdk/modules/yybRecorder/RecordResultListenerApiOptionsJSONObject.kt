/*
 * JSON-object form of the result callbacks, whose untyped UTSCallback fields ResultListenerByJs
 * wraps in typed lambdas.
 */
package uts.sdk.modules.yybRecorder

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class RecordResultListenerApiOptionsJSONObject : UTSJSONObject() {
  var success:UTSCallback? = null
  var fail:UTSCallback? = null
  var complete:UTSCallback? = null
}
