/*
 * Drives the module's location, navigation-init and speech entry points against Robolectric's
 * shadow location manager and text-to-speech, and records every success, fail and complete
 * callback argument into lists. Before each test the shared myTencentLocationManager is replaced
 * and the mock filter is turned off. Fixes enter through give, which simulates a location and then
 * advances the looper, so delivery has happened before the asserts run. The request helper wires
 * all three callbacks, so a test can compare what landed in each list and in which order.
 */
package uts.sdk.modules.mapPlus

import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import uts.sdk.modules.HostTest

class LocationTest : HostTest() {
    /**
     * Holds each argument handed to success, in order; fail and complete fill the same way, so
     * tests can assert counts and equality across the three lists.
     */
    private val success = mutableListOf<Any?>()
    private val fail = mutableListOf<Any?>()
    private val complete = mutableListOf<Any?>()

    @Before
    fun freshManager() {
        // The manager is top-level state, so it is rebuilt here; otherwise a request or
        // subscription left by an earlier test could still receive fixes in the next one.
        myTencentLocationManager = MyTencentLocationManager(app)
        // The filter is shared too; mockFixesAreDroppedWhileFiltered is the only test that
        // switches it on.
        enableMockLocationFilterByJs(false)
    }

    /**
     * Only the latitude changes between calls, so tests tell delivered fixes apart by it.
     */
    private fun give(lat: Double, mock: Boolean = false, provider: String = LocationManager.GPS_PROVIDER) {
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(provider).apply {
            latitude = lat; longitude = 106.23; accuracy = 5f; time = 1_700_000_000_000; isMock = mock
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // Advances the looper by 2000 ms, twice the 1000 ms interval that request configures.
        idle(2000)
    }

    /**
     * once defaults to null, which leaves it unset for every test except onceGivesOneFix.
     */
    private fun request(once: Boolean? = null) = requestLocationUpdatesByJs(IMyLocationOptionsJSONObject().apply {
        config = IMyLocationConfig(once = once, interval = 1000)
        success = recorder(this@LocationTest.success)
        fail = recorder(this@LocationTest.fail)
        complete = recorder(this@LocationTest.complete)
    })

    /**
     * An entry is either a GeoLocationApiResult wrapping the fix in data (from startLocationByJs)
     * or an IMyLocation itself; both reduce to a latitude so all tests compare one list.
     */
    private fun latitudes() = success.map { ((it as? GeoLocationApiResult)?.data ?: it as IMyLocation).latitude }

    @Test
    fun eachFixReachesSuccessUntilTheUpdatesAreRemoved() {
        request()
        give(38.1)
        give(38.2)
        assertEquals(listOf(38.1, 38.2), latitudes())
        // complete fires once per delivered fix, so two fixes give two entries.
        assertEquals(2, complete.size)
        val fix = success[0] as IMyLocation
        assertEquals(1_700_000_000_000, fix.time)
        assertEquals("gps", fix.provider)
        removeLocationUpdatesByJs()
        // A fix after removal must not reach success, which stays at two.
        give(38.3)
        assertEquals(2, success.size)
    }

    @Test
    fun anErrorReachesFailWithItsCodeAndReason() {
        request()
        // Turning the GPS provider off after the request produces the error: code 1 and message
        // "gps disabled".
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        idle()
        val error = fail.single() as MyApiFailImpl
        assertEquals(1, error.errCode)
        assertEquals("gps disabled", error.errMsg)
        assertEquals(error, complete.single())
    }

    @Test
    fun onceGivesOneFix() {
        request(once = true)
        give(38.1)
        // With once set, the second fix must not arrive.
        give(38.2)
        assertEquals(listOf(38.1), latitudes())
    }

    @Test
    fun mockFixesAreDroppedWhileFiltered() {
        request()
        // The filter is switched on for a listener that already exists: mock 38.1 is dropped, real
        // 38.2 passes, and mock 38.3 passes once the filter is off again.
        enableMockLocationFilterByJs(true)
        give(38.1, mock = true)
        give(38.2)
        enableMockLocationFilterByJs(false)
        give(38.3, mock = true)
        assertEquals(listOf(38.2, 38.3), latitudes())
    }

    @Test
    fun aSubscriptionHandsEachFixWithItsCity() {
        // Only a success callback is given; each fix arrives as an IMyLocation with a city
        // attached.
        subscribeTencentLocationByJs(recorder(success))
        give(38.1)
        val fix = success.single() as IMyLocation
        assertEquals(38.1, fix.latitude)
        assertTrue(fix.city is ICity)
        unSubscribeTencentLocationByJs()
        give(38.2)
        assertEquals(1, success.size)
    }

    @Test
    fun theNavigatorsLocationReachesSuccessUntilStopped() {
        startLocationByJs(GeoLocationApiOptionsJSONObject().apply {
            // The looper advance in give (2000 ms) equals this interval.
            intervalTime = 2000
            success = recorder(this@LocationTest.success)
        })
        give(38.1)
        // Here the fix arrives wrapped in a result with code 200.
        assertEquals(200, (success.single() as GeoLocationApiResult).code)
        assertEquals(listOf(38.1), latitudes())
        stopLocationByJs()
        give(38.2)
        assertEquals(1, success.size)
    }

    @Test
    fun initNavigationAnswersSuccessOrFail() {
        val init = { id: String -> initNavigationByJs(InitNavApiOptionsJSONObject().apply {
            deviceId = id
            success = recorder(this@LocationTest.success)
            fail = recorder(this@LocationTest.fail)
            complete = recorder(this@LocationTest.complete)
        }) }
        init("device-1")
        assertEquals(200, (success.single() as InitNavApiResult).code)
        // A blank device id is refused with 90201.
        init(" ")
        assertEquals(90201, (fail.single() as MyApiFailImpl).errCode)
        // complete receives both outcomes in call order: the success first, then the failure.
        assertEquals(listOf(success[0], fail[0]), complete)
    }

    @Test
    fun theVoiceSpeaksAndStops() {
        ttsPlayerPlayByJs("前方路口右转")
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // The init callback is fired by hand with SUCCESS before the spoken text is checked.
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("前方路口右转", tts.lastSpokenText)
        ttsPlayerStopByJs()
        assertTrue(tts.isStopped)
    }
}
