package uts.sdk.modules.mapPlus

import com.tencent.trackx.api.trace.TraceConfig
import io.dcloud.uts.console

// 设置轨迹采集配置
val setTraceConfigLambda: (TraceConfigApiOptions) -> Unit = { options: TraceConfigApiOptions ->
    try {
      // Number values are cut to Int by toInt, so 1.9 becomes 1.
      val traceInterval = options.traceInterval ?: 1
      val packInterval = options.packInterval ?: 60
      val maxCacheCount = options.maxCacheCount ?: 10000
      val config = TraceConfig.newBuilder()
        .traceInterval(traceInterval.toInt())
        .packInterval(packInterval.toInt())
        .maxCacheCount(maxCacheCount.toInt())
        .build()
      // When mTracer is null this throws, so only the failure is logged. Errors never reach the
      // caller.
      mTracer!!.setConfig(config)
      console.log("【轨迹云】设置轨迹采集配置成功...", options)
    } catch (e: Throwable) {
      console.error("【轨迹云】设置轨迹采集配置失败...", e)
    }
}
