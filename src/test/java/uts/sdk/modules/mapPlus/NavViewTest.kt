/*
 * Mounts a BaseNavView through a UTSComponent host whose instance appends every emitted event to
 * events as a name and payload pair, then checks how the view drives the NavigatorDrive obtained
 * from NavigatorZygote. mount runs before each test, so the view is already set up and root (the
 * navigator view bound to drive) and layer (its first child) can be read. Tests call observer
 * methods directly to play navigator callbacks, then compare the events list by order and payload;
 * the navigator's own fields are set by hand to prepare metrics and teardown.
 */
package uts.sdk.modules.mapPlus

import android.location.Location
import android.location.LocationManager
import android.widget.FrameLayout
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.layer.NavigatorLayerRootDrive
import com.tencent.navix.api.layer.NavigatorViewStub
import com.tencent.navix.api.model.NavAdsorbLocation
import com.tencent.navix.api.model.NavDriveDataInfo
import com.tencent.navix.api.model.NavDriveRoute
import com.tencent.navix.api.model.NavDriveRoutePlan
import com.tencent.navix.api.model.NavGpsStatusInfo
import com.tencent.navix.api.model.NavLocationInfo
import com.tencent.navix.api.model.NavRouteData
import com.tencent.navix.api.model.NavRouteLocation
import com.tencent.navix.api.model.NavRouteReqParam
import com.tencent.navix.api.navigator.NavigatorDrive
import com.tencent.navix.tts.DefaultTTSPlayer
import com.tencent.navix.ui.NavigatorLayerViewDrive
import com.tencent.navix.ui.api.config.UIComponentConfig
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.component.UTSComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.HostTest

class NavViewTest : HostTest() {
    private val events = mutableListOf<Pair<String, Any?>>()
    private val instance by lazy { UniSDKInstance(activity) { event, payload -> events += event to payload } }
    private lateinit var view: BaseNavView
    private lateinit var drive: NavigatorDrive
    /**
     * The view is added to this container, so destroy can be checked to detach it.
     */
    private val parent by lazy { FrameLayout(activity) }

    @Before
    fun mount() {
        val host = object : UTSComponent<FrameLayout>(instance, AbsVContainer<Any>(), AbsComponentData<Any>()) {
            // The host passes itself to the view, so events the view emits go through instance
            // into events.
            override fun NVLoad(): FrameLayout = BaseNavView(activity, this)
        }
        view = host.NVLoad() as BaseNavView
        parent.addView(view)
        // The navigator is fetched before setup; setupNavigatorView is what binds a view to it,
        // which root then reads through boundView.
        drive = NavigatorZygote.with(app).navigator(NavigatorDrive::class.java)
        // DRIVING becomes the stub's travel mode, IUiComponent(false) leaves the bottom panel
        // hidden, and 48 becomes the layer's extra top margin.
        view.setupNavigatorView(IBaseNavConfig("DRIVING", IUiComponent(false), IViewMarginConfig(48)))
    }

    /**
     * Throws if no view is bound, for example after destroy.
     */
    private val root get() = drive.boundView!!
    private val layer get() = root.getChildAt(0) as NavigatorLayerViewDrive
    /**
     * Navigator events carry their event code under "code" in a UTSJSONObject payload.
     */
    private fun code(payload: Any?) = (payload as UTSJSONObject)["code"]

    @Test
    fun theMapComponentLoadsTheMapLayout() {
        val map = PlusBaseMapComponent(instance, AbsVContainer<Any>(), AbsComponentData<Any>()).NVLoad()
        assertTrue(map.getChildAt(0) is TextureMapView)
    }

    @Test
    fun setupAppliesTravelModeComponentsAndMarginAndBindsTheView() {
        val stub = view.findViewById<NavigatorViewStub>(R.id.navigator_view_stub)!!
        assertEquals(NavRouteReqParam.TravelMode.DRIVING, stub.travelMode)
        assertSame(stub.getNavigatorView(), root)
        assertFalse(layer.getUIComponentConfig().isVisible(UIComponentConfig.UIComponent.BOTTOM_PANEL_VIEW))
        assertEquals(48, layer.viewMarginConfig!!.extraMarginTop)
        // Setup registers exactly one view callback on the layer.
        assertEquals(1, layer.viewCallbacks.size)
    }

    @Test
    fun theCameraMovesWithBottomPadding() {
        view.moveCameraTo(38.5, 106.2, 16f)
        val camera = root.getMapApi().camera!!
        assertEquals(38.5, camera.target.latitude, 0.0)
        assertEquals(16f, camera.zoom)
        // The fourth padding entry is the bottom; moveCameraTo sets 300 there and leaves the other
        // three sides at 0.
        assertEquals(listOf(0, 0, 0, 300), root.getMapApi().padding.toList())
    }

    @Test
    fun theLocationObserverEmitsEachFixUntilUnregistered() {
        view.registerLocationObserver()
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 38.4; longitude = 106.2 })
        // Running the looper delivers the simulated fix to the observer.
        idle()
        val (event, payload) = events.single()
        assertEquals("geoLocation", event)
        assertEquals(38.4, (payload as IMyLocation).latitude)
        view.unregisterLocationObserver()
        // The looper advances 5000 ms after unregistering before the next fix; events must stay at
        // one.
        idle(5000)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 38.5 })
        idle()
        assertEquals(1, events.size)
    }

    @Test
    fun theDriveObserverEmitsWhatTheNavigatorReports() {
        view.registerDriveObserver()
        // single() also proves registerDriveObserver added exactly one observer.
        val observer = drive.driveObservers.single()
        observer.onDidStartNavigation()
        // NavRouteData(880, 95) holds remaining distance and remaining time, so the eta event
        // reports 95 seconds.
        observer.onNavDataInfoUpdate(NavDriveDataInfo(120, 30, NavRouteData(880, 95), null))
        observer.onMainRouteDidChange("route-2", 1)
        observer.onRerouteDidSucceed(2, NavDriveRoutePlan(listOf(NavDriveRoute("r", listOf(LatLng(1.0, 2.0)), 900, 100))))
        observer.onGPSStatusChanged(NavGpsStatusInfo(0, "weak"))
        // Each callback emits one event, in call order, under its own name; the start of
        // navigation is sent as navObserver carrying a code.
        assertEquals(listOf("navObserver", "navEtaUpdate", "mainRouteDidChange", "rerouteDidSucceed", "gpsStatusChanged"), events.map { it.first })
        assertEquals(NavEventCodePluginEnum.START_NAVIGATION.value, code(events[0].second))
        assertEquals(95, (events[1].second as NavEtaUpdatePluginType).remainingTimeInSeconds)
        assertEquals("route-2", (events[2].second as UTSObject)["routeId"])
        // 900 is the route length given in NavDriveRoute("r", ..., 900, 100).
        assertEquals(900, (events[3].second as UTSObject)["distance"])
        assertEquals("weak", (events[4].second as UTSObject)["tips"])
        // A location update without coordinates emits nothing; one with them emits the fix.
        observer.onNavLocationInfoUpdate(NavLocationInfo(NavRouteLocation(null)))
        observer.onNavLocationInfoUpdate(NavLocationInfo(NavRouteLocation(NavAdsorbLocation(LatLng(38.4, 106.2), 5f, 1.0, 90f, 0f, 1, 2f, 7L, true))))
        // Dropping the five earlier events, single() also proves the update without coordinates
        // emitted nothing.
        val fix = events.drop(5).single().second as NavLocationV1013PluginType
        // simulated is expected as the number 1, not as a boolean.
        assertEquals(listOf(38.4, 106.2, 1), listOf(fix.latitude, fix.longitude, fix.simulated))
        // The navigator is marked as navigating before stopNavigation, and the last event must
        // then carry STOP_NAVIGATION's code.
        drive.navigating = true
        drive.stopNavigation()
        assertEquals(NavEventCodePluginEnum.STOP_NAVIGATION.value, code(events.last().second))
        view.unregisterObserver()
        assertTrue(drive.driveObservers.isEmpty())
    }

    @Test
    fun nullNavigationEventsEmitNothing() {
        // Built on its own with null; each callback given null must return without emitting.
        val observer = NavigatorEventObserver(null)
        observer.onNavDataInfoUpdate(null)
        observer.onNavLocationInfoUpdate(null)
        observer.onRerouteDidSucceed(1, null)
        observer.onGPSStatusChanged(null)
        assertTrue(events.isEmpty())
    }

    @Test
    fun unregisteringTheLogObserverRemovesTheLogger() {
        view.registerDriveObserver()
        view.registerLogObserver()
        assertEquals(1, drive.logObservers.size)
        view.unregisterLogObserver()
        assertTrue(drive.logObservers.isEmpty())
        // Removing the log observer leaves the drive observer registered.
        assertEquals(1, drive.driveObservers.size)
    }

    @Test
    fun theMetricsComeFromTheRouteData() {
        // With no route data yet, metrics are still returned and report a remaining time of 0.
        assertEquals(0, view.getBasicNavDriveMetrics()!!.remainingTime)
        // NavDriveDataInfo(120, 30, NavRouteData(880, 95), route) maps to passedDistance 120,
        // passedTime 30, remainingDist 880 and remainingTime 95.
        drive.routeDataInfo = NavDriveDataInfo(120, 30, NavRouteData(880, 95), NavDriveRoute("route-1", listOf(LatLng(38.1, 106.1), LatLng(38.2, 106.2)), 1000, 125))
        val basic = view.getBasicNavDriveMetrics()!!
        assertEquals(listOf(120, 30, 880, 95), listOf(basic.passedDistance, basic.passedTime, basic.remainingDist, basic.remainingTime))
        val detail = view.getDateNavDriveDataInfo()!!
        assertEquals("route-1", detail.routeId)
        assertEquals(95, detail.remainingTime)
        // routePoints come from the route's LatLng list in order.
        assertEquals(listOf(38.1, 38.2), detail.routePoints!!.map { it.latitude })
    }

    @Test
    fun aSecondCustomerMarkerMovesTheFirstAndRemovingTakesItOff() {
        val at = { lat: Double -> UTSJSONObject().apply { set("lat", lat); set("lng", 106.2) } }
        view.addCustomerMarker(at(38.1))
        view.addCustomerMarker(at(38.2))
        // single() shows the second add moved the existing marker to 38.2 rather than adding
        // another.
        val marker = root.getMapApi().markers.single()
        assertEquals(38.2, marker.place.latitude, 0.0)
        assertEquals("乘客", marker.options.title)
        assertEquals(R.drawable.app_icon_customer, marker.options.icon!!.resourceId)
        assertTrue(marker.isInfoWindowShown())
        view.removeCustomerMarker()
        assertTrue(root.getMapApi().markers.isEmpty())
    }

    @Test
    fun stopNavigationAndDestroyTearDown() {
        // The TTS player, running simulator and navigating flag set here are what stopNavigation
        // must undo.
        val tts = DefaultTTSPlayer()
        drive.setTTSPlayer(tts)
        drive.simulator().setEnable(true)
        drive.navigating = true
        view.registerDriveObserver()
        view.registerLogObserver()
        view.stopNavigation()
        assertFalse(drive.simulator().enabled)
        assertFalse(drive.isNavigating())
        assertNull(drive.getTTSPlayer())
        // Kept before destroy, which clears boundView and would make root throw.
        val bound = root
        // The lifecycle calls are passed on to the bound view, which records the last one.
        view.start(); view.resume(); view.pause(); view.stop()
        assertEquals("stopped", bound.lifecycle)
        view.destroy()
        // destroy also removes the log observers, unbinds the view, empties it and takes the
        // BaseNavView out of parent.
        assertEquals("destroyed", bound.lifecycle)
        assertTrue(drive.logObservers.isEmpty())
        assertNull(drive.boundView)
        assertEquals(0, bound.childCount)
        assertNull(view.parent)
    }
}
