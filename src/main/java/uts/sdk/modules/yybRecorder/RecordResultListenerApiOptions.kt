/*
 * Optional typed result callbacks: success and fail take strings, and complete takes any value.
 */
package uts.sdk.modules.yybRecorder

import io.dcloud.uts.UTSObject

open class RecordResultListenerApiOptions(
  var success:((String)->Unit)? = null,
  var fail:((String)->Unit)? = null,
  var complete:((Any)->Unit)? = null
) : UTSObject()
