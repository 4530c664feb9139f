package uts.sdk.modules

import android.app.Application
import android.os.Looper
import io.dcloud.PandoraEntryActivity
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The host's part: a fresh Application and launcher activity handed to UTSAndroid for each test. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    lateinit var app: Application
    lateinit var activity: PandoraEntryActivity

    @Before
    fun startHost() {
        app = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(PandoraEntryActivity::class.java).setup().get()
        UTSAndroid.init(app, activity)
    }

    /** Singletons keep the context of the test that made them; each test starts without them. */
    fun forget(owner: Class<*>, field: String = "instance") {
        owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
    }

    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun logged(text: String) = ShadowLog.getLogs().any { text in it.msg }

    /** A script callback that keeps the first argument of each call. */
    fun recorder(into: MutableList<Any?>) = UTSCallback { into += it.firstOrNull() }

    /** Waits for work on other threads, running the main looper meanwhile. */
    fun waitUntil(ms: Long = 5000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        return condition()
    }
}
