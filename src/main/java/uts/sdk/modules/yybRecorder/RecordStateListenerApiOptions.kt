/*
 * Typed state callbacks that RecordListenerByJs builds for RecordListener, and each may be null.
 */
package uts.sdk.modules.yybRecorder

import io.dcloud.uts.UTSObject

open class RecordStateListenerApiOptions(
  var success:((String)->Unit)? = null,
  var fail:((String)->Unit)? = null,
  var complete:((Any)->Unit)? = null
) : UTSObject()
