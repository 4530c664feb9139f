/*
 * Unregisters the stored trace event callback from mTracer and clears the shared mTraceCallback.
 * Success with 200 is reported even when nothing was registered, and any exception reports 90201.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.console

// 移除轨迹云监听
val removeTraceEventCallbackLambda: (TraceEventCallbackApiOptions) -> Unit = { options: TraceEventCallbackApiOptions ->
    try {
      if (mTraceCallback != null) {
        // 移除轨迹事件回调
        mTracer?.removeTraceEventCallback(mTraceCallback!!)
        // The reference is cleared even when mTracer is null.
        mTraceCallback = null
      }
      // 移除轨迹事件监听成功
      val success = TraceEventCallbackApiResult(
        200,
        "移除轨迹事件监听成功"
      )
      options.success?.invoke(success)
      options.complete?.invoke(success)
    } catch (e: Throwable) {
      val fail = MyApiFailImpl(
        90201
      )
      fail.errMsg = "验证信息：${e.message}"
      options.fail?.invoke(fail)
      options.complete?.invoke(fail)
      console.error("【轨迹云】移除轨迹事件监听失败...", e)
    }
}
