/*
 * Initializes the tracking cloud SDK and, once it reports success, builds the tracer. The lambda
 * records privacy consent, stores a new instance in the shared mTrackX, builds an InitConfig from
 * the options with defaults and starts init. The callback compares the result code with
 * NetworkStatus.OK. On a match it assigns mTracer from the service and entity options, then calls
 * setTracePointSource and then setTraceConfig. Each outcome calls success or fail, then complete,
 * with the same result object: 90202 when init is rejected, 90201 when an exception is thrown
 * during setup.
 */
package uts.sdk.modules.mapPlus

import android.os.Build
import com.tencent.trackx.api.InitCallback
import com.tencent.trackx.api.InitConfig
import com.tencent.trackx.api.InitResult
import com.tencent.trackx.api.TrackerXCreator
import com.tencent.trackx.api.model.NetworkStatus
import com.tencent.trackx.api.trace.TerminalOptions
import io.dcloud.uts.console

// 初始化腾讯云轨迹适配器，启动服务
val initTrackerXLambda: (InitTrackerXApiOptions) -> Unit = { options: InitTrackerXApiOptions ->
        try {
            // 不输出 options，其中含有 secretKey
            console.log("【轨迹云】初始化开始...")
            // 确认隐私政策
            TrackerXCreator.setUserAgreePrivacy(true)
            // 创建轨迹云实例
            mTrackX = TrackerXCreator.instance(getContext()).newTrackX()
            // Omitted options fall back to fixed defaults. The interval and cache defaults of 1,
            // 60 and 10000 are the same ones setTraceConfigLambda applies, and pointSource 1 is
            // the only value setTracePointSourceLambda acts on.
            val appKey = options.appKey ?: "YOUR_APP_KEY"
            val secretKey = options.secretKey ?: "YOUR_SECRET_KEY"
            val serviceId = options.serviceId ?: "YOUR_SERVICE_ID"
            val deviceId = options.deviceId ?: ""
            val entityId = options.entityId ?: ""
            val entityName = options.entityName ?: Build.MODEL
            val entityFields = options.entityFields ?: ""
            val entityDesc = options.entityDesc ?: ""
            val pointSource = options.pointSource ?: 1
            val traceInterval = options.traceInterval ?: 1
            val packInterval = options.packInterval ?: 60
            val maxCacheCount = options.maxCacheCount ?: 10000
            val debuggable = options.debuggable ?: false
            // Only appKey, deviceId, secretKey and debuggable go into InitConfig; serviceId and
            // the entity values are held until the callback builds the tracer.
            val initConfig = InitConfig.newBuilder()
                .appKey(appKey)
                .deviceId(deviceId)
                .secretKey(secretKey)
                .debuggable(debuggable)
                .build()
            // 发起初始化 TrackX 实例
            mTrackX?.init(initConfig, object : InitCallback {
                // A null p0 gives a null code, which never equals NetworkStatus.OK.code, so a
                // missing result is reported as the 90202 failure.
                override fun onInitResult(p0: InitResult?) {
                    val code = p0?.code
                    val message = p0?.message
                    console.log(
                        "【轨迹云】\"onInitResult,初始化结果 code: ${code}, message: ${message} , suid: ${p0?.suid}，网络状态code: ${NetworkStatus.OK.code}",
                    )
                    // 判断网络状态码
                    if (code != NetworkStatus.OK.code) {
                        val errorMsg =
                            "错误信息：${message}，错误码:${code}"
                        // 初始化轨迹云失败
                        val result = MyApiFailImpl(
                            90202
                        )
                        result.errMsg = errorMsg
                        options.fail?.invoke(result)
                        options.complete?.invoke(result)
                        // Returning here skips tracer creation, so mTracer is not replaced when
                        // init is rejected, while mTrackX already holds the new instance.
                        return
                    }
                    // The code 90200 is fixed; the SDK's own message and code only go into the
                    // text.
                    val result = InitTrackerXApiResult(
                        90200,
                        "${message},code:${code}"
                    )
                    // 初始化 Tracer 实例
                    mTracer = mTrackX?.tracer(
                        TerminalOptions
                            .newBuilder(serviceId, entityName)
                            .entityId(entityId)
                            .entityDesc(entityDesc)
                            .entityFields(entityFields)
                            .build()
                    )
                    // 位置来源
                    setTracePointSource(pointSource)
                    // 轨迹配置
                    val config = TraceConfigApiOptions(
                        traceInterval, packInterval, maxCacheCount,
                    )
                    // 设置轨迹采集配置
                    setTraceConfig(config)
                    // 初始化轨迹云成功
                    options.success?.invoke(result)
                    options.complete?.invoke(result)
                }
            })
        } catch (e: Throwable) {
            // 初始化轨迹云失败，系统未知异常
            val result = MyApiFailImpl(
                90201
            )
            result.errMsg = e.message ?: "轨迹云初始化发生未知异常"
            options.fail?.invoke(result)
            options.complete?.invoke(result)
            console.error("【轨迹云】初始化失败...", e)
        }
}
