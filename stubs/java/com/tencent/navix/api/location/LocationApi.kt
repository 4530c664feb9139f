// Stand-in for the Tencent navigation SDK (com.tencent.navix): the navigator's location, handed on
// to the device's location (com.tencent.map.geolocation) at each observer's interval.
package com.tencent.navix.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.tencent.map.fusionlocation.model.TencentGeoLocation
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

abstract class GeoLocationObserver(looper: Looper) {
    internal val handler = Handler(looper)

    open fun onGeoLocationChanged(geoLocation: TencentGeoLocation?) {}
}

class LocationApi internal constructor(private val context: Context) {
    private val listeners = HashMap<GeoLocationObserver, TencentLocationListener>()

    fun addLocationObserver(observer: GeoLocationObserver?, intervalMs: Int) {
        if (observer == null || observer in listeners) return
        val listener = TencentLocationListener { location, error, _ ->
            if (error == TencentLocation.ERROR_OK) observer.handler.post { observer.onGeoLocationChanged(TencentGeoLocation(location)) }
        }
        listeners[observer] = listener
        TencentLocationManager.getInstance(context).requestLocationUpdates(TencentLocationRequest.create().setInterval(intervalMs.toLong()), listener)
    }

    fun removeLocationObserver(observer: GeoLocationObserver?) {
        listeners.remove(observer)?.let { TencentLocationManager.getInstance(context).removeUpdates(it) }
    }
}
