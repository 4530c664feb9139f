// Stand-in for the Tencent trace cloud's queries (com.tencent.trackx), a server that can't be had:
// it answers from the points that this process packed, by service, entity and time range (s).
package com.tencent.trackx.api.query

import com.tencent.trackx.api.model.QueryInfo
import com.tencent.trackx.api.model.QueryOptions
import com.tencent.trackx.api.model.QueryResult
import com.tencent.trackx.api.trace.TraceStore
import java.util.UUID

fun interface QueryCallback {
    fun onQueryResult(result: QueryResult?)
}

class Querier internal constructor() {
    fun queryTrace(options: QueryOptions, callback: QueryCallback) {
        val suid = UUID.randomUUID().toString()
        val points = TraceStore.points(options.serviceId, options.entityId)
        callback.onQueryResult(
            if (points == null) QueryResult(404, "no entity ${options.entityId} in service ${options.serviceId}", null, suid)
            else QueryResult(200, "ok", QueryInfo(options.serviceId, options.entityId, points.filter { it.time in options.startTime..options.endTime }), suid)
        )
    }
}
