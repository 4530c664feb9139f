// Stand-in for the Tencent map (com.tencent.navix / com.tencent.tencentmap), a renderer: it keeps
// the camera, padding and markers it is given and reports them back; nothing is drawn.
package com.tencent.navix.api.map

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

class MapApi {
    var camera: CameraUpdate? = null
        private set
    var padding = IntArray(4)
        private set
    val markers = mutableListOf<Marker>()

    fun moveCamera(update: CameraUpdate) {
        camera = update
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        padding = intArrayOf(left, top, right, bottom)
    }

    fun addMarker(options: MarkerOptions) = Marker(options, this).also { markers += it }
}
