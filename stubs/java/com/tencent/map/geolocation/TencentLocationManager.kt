// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device: it hands each
// request on to android.location.LocationManager and each fix back to the listener. Fixes stay in
// the device's WGS-84; the coordinate type asked for is kept.
package com.tencent.map.geolocation

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Pair
import com.tencent.map.geolocation.internal.TencentExtraKeys

class TencentLocationManager private constructor(private val context: Context) {
    private val android = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val registrations = HashMap<TencentLocationListener, List<LocationListener>>()
    var coordinateType = COORDINATE_TYPE_WGS84
        private set

    fun setCoordinateType(type: Int) {
        coordinateType = type
    }

    /** The mode is taken for the caller's signature; the device has one. */
    fun requestLocationUpdates(request: TencentLocationRequest?, listener: TencentLocationListener, mode: Int = 0): Int {
        val req = request ?: TencentLocationRequest.create()
        removeUpdates(listener)
        // Android keeps one registration a listener, so each provider gets its own relay.
        val providers = if (req.gpsOnly) listOf(LocationManager.GPS_PROVIDER) else listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        val relays = providers.filter { android.isProviderEnabled(it) }.associateWith { relay(req, listener) }
        registrations[listener] = relays.values.toList()
        if (relays.isEmpty()) {
            listener.onLocationChanged(DeviceLocation(context, Location("none"), false), TencentLocation.ERROR_PROVIDER_DISABLED, "no provider enabled")
            return TencentLocation.ERROR_PROVIDER_DISABLED
        }
        try {
            for ((provider, relay) in relays) {
                if (req.allowCache) android.getLastKnownLocation(provider)?.let { relay.onLocationChanged(it) }
                android.requestLocationUpdates(provider, req.interval, 0f, relay, Looper.getMainLooper())
            }
        } catch (e: SecurityException) {
            listener.onLocationChanged(DeviceLocation(context, Location("none"), false), TencentLocation.ERROR_NO_PERMISSION, e.message ?: "")
            return TencentLocation.ERROR_NO_PERMISSION
        }
        return TencentLocation.ERROR_OK
    }

    fun removeUpdates(listener: TencentLocationListener?) {
        registrations.remove(listener)?.forEach(android::removeUpdates)
    }

    private fun relay(req: TencentLocationRequest, listener: TencentLocationListener) = object : LocationListener {
        override fun onLocationChanged(fix: Location) {
            if ((req.antiMock || TencentExtraKeys.mockFilter) && fix.isFromMockProvider) return
            listener.onLocationChanged(DeviceLocation(context, fix, req.allowDirection), TencentLocation.ERROR_OK, "ok")
        }

        override fun onProviderDisabled(provider: String) {
            val last = android.getLastKnownLocation(provider) ?: Location(provider)
            listener.onLocationChanged(DeviceLocation(context, last, false), TencentLocation.ERROR_PROVIDER_DISABLED, "$provider disabled")
        }
    }

    companion object {
        const val COORDINATE_TYPE_WGS84 = 0
        const val COORDINATE_TYPE_GCJ02 = 1
        private var instance: TencentLocationManager? = null

        /** One manager per application context; the extra key pair is the SDK's, unused here. */
        fun getInstance(context: Context?, extra: Pair<String, String>? = null): TencentLocationManager {
            val app = context!!.applicationContext
            return instance?.takeIf { it.context === app } ?: TencentLocationManager(app).also { instance = it }
        }
    }
}
