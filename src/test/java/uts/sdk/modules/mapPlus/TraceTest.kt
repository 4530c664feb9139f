/*
 * Exercises the trace API from init through collection to queries of stored points by entity and
 * time range. The top-level mTrackX, mTracer and mTraceCallback are cleared before each test, so
 * every test starts with no tracer. Tracing is started by a fixed sequence (service, event
 * callback, begin), then GPS fixes with chosen times are fed in, the trace is ended and the stored
 * points are queried. Codes seen: 90200 for an accepted init, 200 for calls that succeed, 90201
 * when no tracer exists, and 90202 for a refused init or a query for an entity with no stored
 * points.
 */
package uts.sdk.modules.mapPlus

import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import com.tencent.trackx.api.trace.Tracer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.HostTest

class TraceTest : HostTest() {
    private val success = mutableListOf<Any?>()
    private val fail = mutableListOf<Any?>()
    private val complete = mutableListOf<Any?>()
    private val events = mutableListOf<Any?>()

    @Before
    fun noTracer() {
        mTrackX = null
        mTracer = null
        mTraceCallback = null
    }

    /**
     * The defaults give a valid init with traceInterval 1, packInterval 5 and a 100-point cache;
     * tests change only the entity, key, point source or cache size.
     */
    private fun init(entity: String, appKey: String = "key", source: Number = 1, maxCache: Number = 100) =
        initTrackerXByJs(InitTrackerXApiOptionsJSONObject().apply {
            this.appKey = appKey; deviceId = "device-1"; secretKey = "secret"; serviceId = "svc"; entityId = entity
            pointSource = source; traceInterval = 1; packInterval = 5; maxCacheCount = maxCache
            success = recorder(this@TraceTest.success)
            fail = recorder(this@TraceTest.fail)
            complete = recorder(this@TraceTest.complete)
        })

    private fun give(lat: Double, timeSec: Long) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            // Location time is in milliseconds while the query bounds are in seconds, so
            // give(38.3, 2000) stores a point at second 2000.
            latitude = lat; longitude = 106.2; time = timeSec * 1000; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        idle(1000)
    }

    /**
     * Every test uses this order; only begin's result goes to success, while trace events go to
     * events.
     */
    private fun startTracing() {
        startTraceServiceByJs()
        addTraceEventCallbackByJs(TraceEventCallbackApiOptionsJSONObject().apply { success = recorder(events) })
        beginTraceByJs(BeginTraceApiOptionsJSONObject().apply { success = recorder(this@TraceTest.success) })
    }

    /**
     * The query records no complete callback, so only init and begin outcomes can reach complete.
     */
    private fun query(entity: String, from: Number = 0, to: Number = 10_000) = queryTraceByJs(QueryTraceApiOptionsJSONObject().apply {
        serviceId = "svc"; entityId = entity; startTimeSec = from; endTimeSec = to
        success = recorder(this@TraceTest.success)
        fail = recorder(this@TraceTest.fail)
    })

    /**
     * Reads the latitudes of the points in the most recent successful query.
     */
    private fun queried() = (success.last() as QueryTraceApiResult).queryInfo!!.points.map { it.latitude }

    private fun events() = events.map { (it as TraceEventCallbackApiResult).code }

    @Test
    fun collectedFixesArePackedAndQueried() {
        init("car-1")
        assertEquals(90200, (success.single() as InitTrackerXApiResult).code)
        // The accepted init is also handed to complete.
        assertEquals(success, complete)
        startTracing()
        assertEquals(200, (success.last() as BeginTraceApiResult).code)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals("轨迹记录中", notices.getNotification(Tracer.NOTIFICATION_ID).extras.getString("android.title"))
        give(38.1, 1000)
        give(38.2, 1002)
        // The looper advances 5000 ms after the two fixes; EVENT_PACKED must then be among the
        // event codes.
        idle(5000)
        assertTrue(Tracer.EVENT_PACKED in events())
        query("car-1")
        assertEquals(200, (success.last() as QueryTraceApiResult).code)
        assertEquals(listOf(38.1, 38.2), queried())
        // With refluxRemainingPoints true the points still waiting are kept, and the end still
        // answers 200.
        endTraceByJs(EndTraceApiOptionsJSONObject().apply { refluxRemainingPoints = true; success = recorder(this@TraceTest.success) })
        assertEquals(200, (success.last() as EndTraceApiResult).code)
        stopTraceServiceByJs()
        // Stopping the service removes the recording notification.
        assertNull(notices.getNotification(Tracer.NOTIFICATION_ID))
    }

    @Test
    fun aRefusedInitFailsWith90202AndBuildsNoTracer() {
        // Querying before any init fails with 90201 since no tracer exists.
        query("car-2")
        assertEquals(90201, (fail.single() as MyApiFailImpl).errCode)
        init("car-2", appKey = "")
        assertEquals(90202, (fail.last() as MyApiFailImpl).errCode)
        // The query's failure never reaches complete, so complete holds only the refused init.
        assertEquals(fail.drop(1), complete)
        assertNull(mTracer)
        beginTraceByJs(BeginTraceApiOptionsJSONObject().apply { fail = recorder(this@TraceTest.fail) })
        assertEquals(90201, (fail.last() as MyApiFailImpl).errCode)
    }

    @Test
    fun queriesAnswerByEntityAndTimeRange() {
        init("car-3")
        startTracing()
        give(38.3, 2000)
        endTraceByJs(EndTraceApiOptionsJSONObject().apply { refluxRemainingPoints = true })
        // The only point is at second 2000, so 0..1999 returns an empty list, while 2000..2000
        // includes it.
        query("car-3", 0, 1999)
        assertEquals(emptyList<Double>(), queried())
        query("car-3", 2000, 2000)
        assertEquals(listOf(38.3), queried())
        query("nobody")
        // The two earlier queries succeeded, so this is the only failure.
        assertEquals(90202, (fail.single() as MyApiFailImpl).errCode)
    }

    @Test
    fun endingWithoutRefluxDropsTheWaitingPoints() {
        init("car-4")
        startTracing()
        give(38.4, 3000)
        endTraceByJs(EndTraceApiOptionsJSONObject().apply { refluxRemainingPoints = false })
        query("car-4")
        // Without reflux the waiting point is dropped, so the entity has nothing stored and the
        // query fails with 90202.
        assertEquals(90202, (fail.single() as MyApiFailImpl).errCode)
    }

    @Test
    fun aPointBeyondMaxCacheCountDropsTheOldest() {
        // With a one-point cache the second fix (38.6) pushes out the first (38.5) and raises
        // EVENT_CACHE_FULL.
        init("car-5", maxCache = 1)
        startTracing()
        give(38.5, 4000)
        give(38.6, 4001)
        assertTrue(Tracer.EVENT_CACHE_FULL in events())
        endTraceByJs(EndTraceApiOptionsJSONObject().apply { refluxRemainingPoints = true })
        query("car-5")
        assertEquals(listOf(38.6), queried())
    }

    @Test
    fun thePointSourceAndTheConfigAreSetOnTheTracer() {
        // With point source 0 the fix at 38.7 is not among the queried points; after switching to
        // 1 and applying the new config, 38.8 is.
        init("car-6", source = 0)
        startTracing()
        give(38.7, 5000)
        setTracePointSourceByJs(1)
        setTraceConfigByJs(TraceConfigApiOptions(1, 2, 10))
        give(38.8, 5001)
        idle(2000)
        assertTrue(Tracer.EVENT_PACKED in events())
        query("car-6")
        assertEquals(listOf(38.8), queried())
    }

    @Test
    fun removingTheCallbackTwiceSucceedsAndStopsItsEvents() {
        init("car-7")
        startTracing()
        val removed = mutableListOf<Any?>()
        val remove = { removeTraceEventCallbackByJs(TraceEventCallbackApiOptionsJSONObject().apply { success = recorder(removed) }) }
        // Removing twice answers 200 both times, and the stored callback is cleared.
        remove()
        remove()
        assertEquals(listOf(200, 200), removed.map { (it as TraceEventCallbackApiResult).code })
        assertNull(mTraceCallback)
        val before = events.size
        endTraceByJs(EndTraceApiOptionsJSONObject())
        // Once removed, the callback gets no events from ending the trace.
        assertEquals(before, events.size)
    }
}
