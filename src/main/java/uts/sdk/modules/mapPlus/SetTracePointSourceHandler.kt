/*
 * Sets navigation location as mTracer's point source when source is 1; other values change nothing
 * but still log success, and exceptions are only logged.
 */
package uts.sdk.modules.mapPlus

import com.tencent.trackx.support.nav.loc.TrackerXNavLocation
import io.dcloud.uts.console

// 设置轨迹来源
val setTracePointSourceLambda: (Number) -> Unit = { source: Number ->
    try {
      val appContext = getContext()
      when (source) {
        1 -> { // 1：使用导航定位作为轨迹源
          mTracer?.setTracePointSource(TrackerXNavLocation.create(appContext))
        }
      }
      console.log("【轨迹云】设置导航轨迹源成功...")
    } catch (e: Throwable) {
      console.error("【轨迹云】设置导航轨迹源失败...", e)
    }
}
