// Stand-in for the Tencent trace cloud's tracer (com.tencent.trackx), a server that can't be had:
// while its service runs it collects a point from its source every traceInterval seconds (at most
// maxCacheCount waiting), and while a trace runs it packs them into TraceStore every packInterval
// seconds, telling its event callbacks.
package com.tencent.trackx.api.trace

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Handler
import android.os.Looper

class TracePoint(val latitude: Double, val longitude: Double, val time: Long)

fun interface TracePointSource {
    fun currentPoint(): TracePoint?
}

fun interface TraceEventCallback {
    fun onTraceEvent(code: Int, message: String)
}

class TerminalOptions private constructor(internal val serviceId: String, internal val entityName: String) {
    internal var entityId = ""
    internal var entityDesc = ""
    internal var entityFields = ""

    fun entityId(value: String) = apply { entityId = value }
    fun entityDesc(value: String) = apply { entityDesc = value }
    fun entityFields(value: String) = apply { entityFields = value }
    fun build() = this

    companion object {
        fun newBuilder(serviceId: String, entityName: String) = TerminalOptions(serviceId, entityName)
    }
}

class TraceConfig private constructor() {
    internal var traceInterval = 1
    internal var packInterval = 60
    internal var maxCacheCount = 10000

    fun traceInterval(seconds: Int) = apply { traceInterval = seconds }
    fun packInterval(seconds: Int) = apply { packInterval = seconds }
    fun maxCacheCount(count: Int) = apply { maxCacheCount = count }
    fun build() = this

    companion object {
        fun newBuilder() = TraceConfig()
    }
}

/** The cloud's side: packed points by service and entity. */
internal object TraceStore {
    private val store = HashMap<String, MutableList<TracePoint>>()

    fun add(terminal: TerminalOptions, points: List<TracePoint>) {
        store.getOrPut("${terminal.serviceId}/${terminal.entityId}") { mutableListOf() } += points
    }

    fun points(serviceId: String, entityId: String): List<TracePoint>? = store["$serviceId/$entityId"]
}

class Tracer internal constructor(private val context: Context, private val terminal: TerminalOptions) {
    private val handler = Handler(Looper.getMainLooper())
    private val callbacks = mutableListOf<TraceEventCallback>()
    private val cache = ArrayDeque<TracePoint>()
    private var source: TracePointSource? = null
    private var config = TraceConfig.newBuilder()
    private var lastPoint: TracePoint? = null
    var serviceRunning = false
        private set
    var tracing = false
        private set

    private val collect: Runnable = Runnable {
        source?.currentPoint()?.takeIf { it !== lastPoint }?.let {
            lastPoint = it
            cache.addLast(it)
            if (cache.size > config.maxCacheCount) {
                cache.removeFirst()
                tell(EVENT_CACHE_FULL, "cache full: the oldest point was dropped")
            }
        }
        handler.postDelayed(collect, config.traceInterval * 1000L)
    }

    private val pack: Runnable = Runnable {
        if (tracing) flush()
        handler.postDelayed(pack, config.packInterval * 1000L)
    }

    fun setTracePointSource(pointSource: TracePointSource) {
        source = pointSource
    }

    /** Takes effect at once: a running service restarts its timers with the new intervals. */
    fun setConfig(traceConfig: TraceConfig) {
        config = traceConfig
        if (serviceRunning) schedule()
    }

    fun addTraceEventCallback(callback: TraceEventCallback) {
        callbacks += callback
    }

    fun removeTraceEventCallback(callback: TraceEventCallback) {
        callbacks -= callback
    }

    /** Starts collecting, showing the notification while it runs. */
    fun startTraceService(notification: Notification) {
        if (serviceRunning) return
        serviceRunning = true
        // No Android service is started here: the notification is only posted and points are
        // collected on main-looper timers in this process, whereas the SDK's trace service runs in
        // the foreground with this notification.
        notifications().notify(NOTIFICATION_ID, notification)
        schedule()
    }

    private fun schedule() {
        handler.removeCallbacks(collect)
        handler.removeCallbacks(pack)
        handler.post(collect)
        handler.postDelayed(pack, config.packInterval * 1000L)
    }

    fun stopTraceService() {
        serviceRunning = false
        handler.removeCallbacks(collect)
        handler.removeCallbacks(pack)
        notifications().cancel(NOTIFICATION_ID)
    }

    fun beginTrace() {
        tracing = true
        tell(EVENT_TRACE_BEGUN, "trace begun")
    }

    /** Ends the trace; the points still waiting are packed when refluxRemainingPoints, else dropped. */
    fun endTrace(refluxRemainingPoints: Boolean) {
        if (refluxRemainingPoints) flush() else cache.clear()
        tracing = false
        tell(EVENT_TRACE_ENDED, "trace ended")
    }

    private fun flush() {
        TraceStore.add(terminal, cache.toList())
        tell(EVENT_PACKED, "packed ${cache.size} points")
        cache.clear()
    }

    private fun tell(code: Int, message: String) = callbacks.toList().forEach { it.onTraceEvent(code, message) }

    private fun notifications() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    companion object {
        const val NOTIFICATION_ID = 0x7ace
        const val EVENT_PACKED = 1
        const val EVENT_CACHE_FULL = 2
        const val EVENT_TRACE_BEGUN = 3
        const val EVENT_TRACE_ENDED = 4
    }
}
