// Stand-in for the Tencent map SDK's models (com.tencent.tencentmap.mapsdk.maps), a renderer:
// markers keep their place, title, icon and info window state.
package com.tencent.tencentmap.mapsdk.maps.model

import com.tencent.navix.api.map.MapApi

class LatLng(val latitude: Double, val longitude: Double)

class BitmapDescriptor internal constructor(val resourceId: Int)

object BitmapDescriptorFactory {
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions(val position: LatLng) {
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun title(text: String) = apply { title = text }

    fun icon(descriptor: BitmapDescriptor) = apply { icon = descriptor }
}

class Marker internal constructor(val options: MarkerOptions, private val map: MapApi) {
    var place = options.position
        private set
    private var infoWindowShown = false

    fun setPosition(position: LatLng) {
        place = position
    }

    fun isInfoWindowShown() = infoWindowShown

    /**
     * Only sets the flag; unlike the SDK's marker, no info window appears on any map.
     */
    fun showInfoWindow() {
        infoWindowShown = true
    }

    fun remove() {
        map.markers.remove(this)
    }
}
