// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a renderer: a plain view
// and the camera moves it is asked for; nothing is drawn.
package com.tencent.tencentmap.mapsdk.maps

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

open class TextureMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)

class CameraUpdate internal constructor(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate(target, zoom)
}
