// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device: a fix is an
// android.location.Location, its place looked up by Android's Geocoder.
package com.tencent.map.geolocation

import android.content.Context
import android.location.Geocoder
import android.location.Location

interface TencentLocation {
    val latitude: Double
    val longitude: Double
    val accuracy: Float
    val altitude: Double
    val bearing: Float
    val direction: Double
    val speed: Float
    val provider: String
    val gpsRssi: Int
    val time: Long
    val city: String?
    val cityCode: String?
    val address: String?

    companion object {
        const val ERROR_OK = 0
        const val ERROR_PROVIDER_DISABLED = 1
        const val ERROR_NO_PERMISSION = 2
    }
}

internal class DeviceLocation(context: Context, private val fix: Location, withDirection: Boolean) : TencentLocation {
    private val place by lazy { runCatching { Geocoder(context).getFromLocation(latitude, longitude, 1)?.firstOrNull() }.getOrNull() }
    override val latitude get() = fix.latitude
    override val longitude get() = fix.longitude
    override val accuracy get() = fix.accuracy
    override val altitude get() = fix.altitude
    override val bearing get() = fix.bearing
    override val direction = if (withDirection) fix.bearing.toDouble() else 0.0
    override val speed get() = fix.speed
    override val provider: String get() = fix.provider ?: ""
    override val gpsRssi get() = fix.extras?.getInt("satellites") ?: 0
    override val time get() = fix.time
    override val city get() = place?.locality
    override val cityCode get() = place?.postalCode
    override val address get() = place?.getAddressLine(0)
}
