/*
 * Exposes the shared tracer mTracer as lambdas: start and stop the foreground collection service,
 * register an event callback, and begin or end a trace. Each lambda dereferences mTracer with !!,
 * so a call before the tracer exists throws, and the throw is caught. The service lambdas only log
 * it, while the option-taking lambdas report it through apiFail to fail and complete. Success
 * results carry code 200 and a fixed message, sent to success and then complete.
 */
package uts.sdk.modules.mapPlus

import com.tencent.trackx.api.trace.TraceEventCallback
import io.dcloud.uts.console

// 开启轨迹采集服务（前台通知）
val startTraceServiceLambda: () -> Unit = {
    try {
        // The service runs in the foreground with the notification from
        // createForegroundNotification.
        mTracer!!.startTraceService(createForegroundNotification())
        console.log("【轨迹云】开启轨迹服务成功...")
    } catch (e: Throwable) {
        console.error("【轨迹云】开启轨迹服务失败...", e)
    }
}

// 停止轨迹采集服务
val stopTraceServiceLambda: () -> Unit = {
    try {
        mTracer!!.stopTraceService()
        console.log("【轨迹云】停止轨迹服务成功...")
    } catch (e: Throwable) {
        console.error("【轨迹云】停止轨迹服务失败...", e)
    }
}

// 添加轨迹云监听：每个事件交给 success
val addTraceEventCallbackLambda: (TraceEventCallbackApiOptions) -> Unit = { options: TraceEventCallbackApiOptions ->
    try {
        // Each event's code and message from the SDK go straight into the result.
        val callback = TraceEventCallback { code, message ->
            val result = TraceEventCallbackApiResult(code, message)
            options.success?.invoke(result)
            options.complete?.invoke(result)
        }
        // The new callback is added before the old one is removed, so there is no moment when
        // neither is registered.
        mTracer!!.addTraceEventCallback(callback)
        // A callback added before is replaced, so removeTraceEventCallback removes the one in use.
        mTraceCallback?.let { mTracer?.removeTraceEventCallback(it) }
        mTraceCallback = callback
    } catch (e: Throwable) {
        apiFail(e, options.fail, options.complete, "【轨迹云】操作失败...")
    }
}

// 开启轨迹
val beginTraceLambda: (BeginTraceApiOptions) -> Unit = { options: BeginTraceApiOptions ->
    try {
        mTracer!!.beginTrace()
        val result = BeginTraceApiResult(200, "开启轨迹成功")
        options.success?.invoke(result)
        options.complete?.invoke(result)
    } catch (e: Throwable) {
        apiFail(e, options.fail, options.complete, "【轨迹云】操作失败...")
    }
}

// 结束轨迹
val endTraceLambda: (EndTraceApiOptions) -> Unit = { options: EndTraceApiOptions ->
    try {
        // With refluxRemainingPoints unset, false is passed.
        mTracer!!.endTrace(options.refluxRemainingPoints ?: false)
        val result = EndTraceApiResult(200, "结束轨迹成功")
        options.success?.invoke(result)
        options.complete?.invoke(result)
    } catch (e: Throwable) {
        apiFail(e, options.fail, options.complete, "【轨迹云】操作失败...")
    }
}
