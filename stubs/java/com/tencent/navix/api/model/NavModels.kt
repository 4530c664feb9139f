// Stand-in for the Tencent navigation SDK's models (com.tencent.navix): plain values that the
// navigator reports.
package com.tencent.navix.api.model

import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class NavRouteReqParam {
    enum class TravelMode { DRIVING, WALKING, RIDING }
}

class NavRouteData(val remainingDist: Int, val remainingTimeInSeconds: Int)

class NavDriveRoute(private val routeId: String, private val routePoints: List<LatLng>, private val distance: Int, private val time: Int) {
    fun getRouteId() = routeId
    fun getRoutePoints() = routePoints
    fun getDistance() = distance
    fun getTime() = time
}

class NavDriveDataInfo(val passedDistance: Int, val passedTime: Int, mainRouteData: NavRouteData?, private val mainRoute: NavDriveRoute?) {
    val mainRouteData: NavRouteData? = mainRouteData
        @JvmName("mainRouteData") get

    fun getMainRouteData() = mainRouteData
    fun getMainRoute() = mainRoute
}

class NavDriveRoutePlan(private val routes: List<NavDriveRoute>?) {
    fun getRoutes() = routes
}

class NavGpsStatusInfo(val changeStatus: Int?, val tips: String?)

class NavAdsorbLocation(
    val latLng: LatLng?, val accuracy: Float, val altitude: Double, val direction: Float, val phoneDirection: Float,
    val provider: Int, val speed: Float, val timestamp: Long, val isSimulated: Boolean
)

class NavRouteLocation(val adsorbLocation: NavAdsorbLocation?)

class NavLocationInfo(val mainRouteLocation: NavRouteLocation?)

class NavNavigationStartFail(val reason: String)
