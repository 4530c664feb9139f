// Stand-in for the Tencent trace cloud's models (com.tencent.trackx), a server that can't be had.
package com.tencent.trackx.api.model

import com.tencent.trackx.api.trace.TracePoint

enum class NetworkStatus(val code: Int) { OK(0), AUTH_FAILED(401) }

class QueryOptions private constructor(internal val serviceId: String, internal val entityId: String, internal val startTime: Long, internal val endTime: Long) {
    var mode = "driving"
        private set
    /**
     * Stored only: queries return raw points filtered by time, without the denoising or road
     * snapping the trace cloud applies.
     */
    private val processing = HashMap<String, Int>()

    fun mode(value: String) = apply { mode = value }
    fun optimize(value: Int) = apply { processing["optimize"] = value }
    fun denoising(value: Int) = apply { processing["denoising"] = value }
    fun snapToRoads(value: Int) = apply { processing["snapToRoads"] = value }
    fun supplement(value: Int) = apply { processing["supplement"] = value }
    fun compression(value: Int) = apply { processing["compression"] = value }
    fun accuracy(value: Int) = apply { processing["accuracy"] = value }
    fun build() = this

    companion object {
        fun newBuilder(serviceId: String, entityId: String, startTimeSec: Long, endTimeSec: Long) =
            QueryOptions(serviceId, entityId, startTimeSec, endTimeSec)
    }
}

class QueryInfo(val serviceId: String, val entityId: String, val points: List<TracePoint>)

class QueryResult(val status: Long, val message: String, val queryInfo: QueryInfo?, val suid: String)
