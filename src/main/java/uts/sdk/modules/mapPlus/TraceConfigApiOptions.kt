/*
 * Holds three optional numeric trace settings: trace interval, pack interval and maximum cache
 * count. Each stays null unless passed to the constructor, and init copies them in.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

open class TraceConfigApiOptions(
  traceInterval: Number? = null,
  packInterval: Number? = null,
  maxCacheCount: Number? = null,
) : UTSObject() {
  open var traceInterval: Number? = null
  open var packInterval: Number? = null
  open var maxCacheCount: Number? = null
  init {
    this.traceInterval = traceInterval
    this.packInterval = packInterval
    this.maxCacheCount = maxCacheCount
  }
}
