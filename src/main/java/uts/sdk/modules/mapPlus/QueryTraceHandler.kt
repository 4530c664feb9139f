/*
 * Queries recorded trace points through the querier of the shared mTrackX set up by init. Options
 * with defaults are converted to the Long times and Int flags that the QueryOptions builder takes,
 * and the result arrives in a callback. Status 200 yields a success carrying queryInfo. Any other
 * status, including a missing result, yields 90202, and exceptions thrown before the query is sent
 * yield 90201. Each path then calls complete with the same object.
 */
package uts.sdk.modules.mapPlus

import com.tencent.trackx.api.model.QueryOptions
import com.tencent.trackx.api.model.QueryResult
import com.tencent.trackx.api.query.QueryCallback
import io.dcloud.uts.console

// 查询轨迹
val queryTraceLambda: (QueryTraceApiOptions) -> Unit = { options: QueryTraceApiOptions ->
        try {
            // Unlike init, the whole options object is logged here.
            console.log("【轨迹云】查询轨迹开始...", options)
            // 轨迹信息
            val serviceId = options.serviceId ?: "YOUR_SERVICE_ID"
            val entityId = options.entityId ?: ""
            // Missing start and end times default to 0 and are passed as whole seconds through
            // toLong.
            val startTimeSec = options.startTimeSec ?: 0
            val endTimeSec = options.endTimeSec ?: 0
            val mode = options.mode ?: "driving"
            // The filtering flags default to 1 and accuracy to 50; each Number is narrowed with
            // toInt before building.
            val optimize = options.optimize ?: 1
            val denoising = options.denoising ?: 1
            val snaptoroads = options.snaptoroads ?: 1
            val supplement = options.supplement ?: 1
            val compression = options.compression ?: 1
            val accuracy = options.accuracy ?: 50

            // If mTrackX was never created, this throws and the catch below reports 90201.
            val querier = mTrackX!!.querier()

            // 创建轨迹查询参数
            var queryOptions = QueryOptions
                .newBuilder(serviceId, entityId, startTimeSec.toLong(), endTimeSec.toLong())
                .mode(mode)
                .optimize(optimize.toInt())
                .denoising(denoising.toInt())
                .snapToRoads(snaptoroads.toInt())
                .supplement(supplement.toInt())
                .compression(compression.toInt())
                .accuracy(accuracy.toInt())
                .build()

            querier.queryTrace(queryOptions, object : QueryCallback {
                // A null result maps status to -1, which falls into the failure branch.
                override fun onQueryResult(result: QueryResult?) {
                    // 结果码
                    val status = (result?.status ?: -1L).toInt()
                    // 可用于debug，失败原因
                    val message = result?.message
                    // 查询到的轨迹信息
                    val queryInfo = result?.queryInfo
                    // 轨迹云的唯一标识符 ，可用于排查问题
                    val suid = result?.suid
                    // Only exactly 200 counts as success; for example, status 500 or -1 is
                    // reported with code 90202, with the suid kept in the message for tracing the
                    // request.
                    if (status == 200) {
                        // 轨迹查询成功回调
                        val success = QueryTraceApiResult(
                            200,
                            "status:${status}，message:${message}，suid:${suid}",
                            queryInfo
                        )
                        options.success?.invoke(success)
                        options.complete?.invoke(success)
                    } else {
                        // 轨迹查询失败回调
                        val errorMsg =
                            "错误信息：${message}，错误码：${status}，suid:${suid}"
                        val fail = MyApiFailImpl(
                            90202
                        )
                        fail.errMsg = errorMsg
                        options.fail?.invoke(fail)
                        options.complete?.invoke(fail)
                    }
                }
            })
        } catch (e: Throwable) {
            val fail = MyApiFailImpl(
                90201
            )
            fail.errMsg = e.message ?: "轨迹查询发生未知异常"
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
            console.error("【轨迹云】轨迹查询失败...", e)
        }
}
