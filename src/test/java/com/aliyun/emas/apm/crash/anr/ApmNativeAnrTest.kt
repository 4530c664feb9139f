/*
 * Checks the native ANR monitor. Each case installs an ApmNativeAnr that writes to anr.trace and
 * whose handler records the path and whether the file is non-empty, then sends SIGQUIT to its own
 * JVM process. ShadowErrorStates answers ActivityManager's error-state query with a list the case
 * chooses, so the case controls which processes the system reports as not responding. The cases
 * cover three situations: a main-thread message held back for more than ten seconds, a dump with
 * no error entry yet, and an error list set before the signal that puts another uid's entry ahead
 * of this process's own.
 */
package com.aliyun.emas.apm.crash.anr

import android.app.ActivityManager
import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowSystemClock
import uts.sdk.modules.HostTest
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** What the system reports of processes in error; Robolectric's ActivityManager has none. */
@Implements(ActivityManager::class)
class ShadowErrorStates : ShadowActivityManager() {
    /**
     * Replaces the system query so it returns whatever list is held in states.
     */
    @Implementation
    protected fun getProcessesInErrorState(): List<ActivityManager.ProcessErrorStateInfo> = states

    companion object {
        /**
         * The test thread writes this list while the monitor reads it from its own thread.
         */
        @Volatile
        var states = emptyList<ActivityManager.ProcessErrorStateInfo>()
    }
}

@Config(shadows = [ShadowErrorStates::class])
class ApmNativeAnrTest : HostTest() {
    /**
     * The handler adds to this list off the test thread, and the test reads it while that happens.
     */
    private val reports = CopyOnWriteArrayList<String>()
    private lateinit var trace: File

    @Before
    fun install() {
        trace = File(app.filesDir, "anr.trace")
        val monitor = ApmNativeAnr(app)
        // Each report is recorded as "path:true" when the file it names has content, and
        // "path:false" when it is empty.
        monitor.setAndHandler { path -> reports += "$path:${File(path!!).length() > 0}" }
        assertTrue(monitor.initialize(trace.path))
        // Idling runs work the monitor posted to the main looper. Afterwards the error list is
        // cleared, so every case starts with none.
        idle()
        ShadowErrorStates.states = emptyList()
    }

    private fun errorStates(vararg states: Pair<Int, Int>) {
        ShadowErrorStates.states = states.map { (uid, pid) ->
            ActivityManager.ProcessErrorStateInfo().apply { this.uid = uid; this.pid = pid; condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING }
        }
    }

    /**
     * waitFor waits only until the kill command exits, not until the trace is written.
     */
    private fun sigquit() = ProcessBuilder("kill", "-QUIT", ProcessHandle.current().pid().toString()).start().waitFor()

    @Test
    fun aBlockedMainThreadIsReportedOnceTheTraceIsDumped() {
        Handler(Looper.getMainLooper()).post {}
        // The queued empty message now looks eleven seconds old, which is past the ten-second mark
        // the case name relies on.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
        sigquit()
        // The judge reads the queue before the trace is written; running the looper sooner empties it.
        repeat(500) { if (!trace.exists()) Thread.sleep(10) }
        assertTrue(waitUntil { reports.isNotEmpty() })
        assertEquals("${trace.path}:true", reports.first())
        // The dump opens with a header naming this process's pid.
        assertTrue(trace.readText().startsWith("----- pid ${ProcessHandle.current().pid()}"))
    }

    @Test
    fun aDumpWithoutDetectionIsReportedOnlyOnceTheSystemSaysNotResponding() {
        sigquit()
        assertTrue(waitUntil { trace.exists() })
        // A pause of 1.2 s with no report shows that the dump alone does not trigger one.
        Thread.sleep(1200)
        assertTrue(reports.isEmpty())
        errorStates(android.os.Process.myUid() to android.os.Process.myPid())
        assertTrue(waitUntil { reports.isNotEmpty() })
    }

    @Test
    fun anotherAppNotRespondingIsIgnored() {
        // The list is set before the signal. An entry with another uid and pid 4242 comes ahead of
        // this process's own entry.
        errorStates(android.os.Process.myUid() + 1 to 4242, android.os.Process.myUid() to android.os.Process.myPid())
        sigquit()
        assertTrue(waitUntil { trace.exists() })
        // Waits 1.5 s so a late report would still be caught before the check.
        Thread.sleep(1500)
        assertTrue(reports.isEmpty())
    }
}
