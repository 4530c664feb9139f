/*
 * Turns one IMyLocationOptions into one Tencent location request plus one listener. A manager
 * holds at most one listener, because each request removes the previous one first. toMyLocation
 * copies the SDK location into IMyLocation, and the navigation location lambda calls it too.
 */
package uts.sdk.modules.mapPlus

import android.content.Context

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

/**
 * Applies IMyLocationConfig to the location request and reports each fix to success, each error
 * to fail, and complete after either, through MyTencentLocationListener. With once set, the first
 * report ends the updates.
 */
class MyTencentLocationManager(private val context: Context?) {
    private var listener: MyTencentLocationListener? = null

    fun requestLocationUpdates(options: IMyLocationOptions) {
        // Removes the previous request first, so two listeners never report to callbacks at the
        // same time.
        removeLocationUpdates()
        val config = options.config
        // The interval is 1000 ms when unset. requestLevel defaults to 0 and every flag below
        // defaults to false.
        val request = TencentLocationRequest.create().setInterval((config.interval ?: 1000).toLong())
        request.requestLevel = (config.requestLevel ?: 0).toInt()
        request.gpsOnly = config.useGPS ?: false
        request.allowDirection = config.direction ?: false
        request.antiMock = config.antiMock ?: false
        request.background = config.background ?: false
        request.enhanced = config.enhanced ?: false
        request.allowCache = config.allowCache ?: false
        val myListener = MyTencentLocationListener({ location ->
            if (config.once == true) removeLocationUpdates()
            val result = toMyLocation(location)
            options.success?.invoke(result)
            options.complete?.invoke(result)
        }, { err, reason ->
            if (config.once == true) removeLocationUpdates()
            // The failure carries the error code, and the reason becomes errMsg. complete receives
            // the same object as fail.
            val fail = MyApiFailImpl(err)
            fail.errMsg = reason
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
        })
        // The listener is stored before the request is made, so removeLocationUpdates can find it.
        listener = myListener
        TencentLocationManager.getInstance(context).requestLocationUpdates(request, myListener)
    }

    fun removeLocationUpdates() {
        // Every request calls this first, including the first one, when listener is still null.
        TencentLocationManager.getInstance(context).removeUpdates(listener)
        listener = null
    }
}

/**
 * The address appears twice, inside city and at the top level. rssi is taken from gpsRssi.
 */
fun toMyLocation(location: TencentLocation): IMyLocation {
    return IMyLocation(
        city = ICity(location.city, location.cityCode, location.address),
        latitude = location.latitude,
        longitude = location.longitude,
        altitude = location.altitude,
        accuracy = location.accuracy,
        bearing = location.bearing,
        direction = location.direction,
        speed = location.speed,
        provider = location.provider,
        rssi = location.gpsRssi,
        time = location.time,
        address = location.address,
    )
}
